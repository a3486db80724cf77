/*
 * Makes PingSource into a PingEvent listener by passing both providers unchanged to HolderFactory.
 */
package ads.component;

import java.util.concurrent.Executor;

/**
 * Holds the PingSource as a PingEvent listener on the given executor.
 */
public final class PingListenerFactory extends HolderFactory<PingEvent> {
    public PingListenerFactory(Provider<PingSource> pingProvider, Provider<Executor> executorProvider) {
        super(pingProvider, executorProvider);
    }
}
