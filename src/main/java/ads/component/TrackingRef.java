/*
 * Pairs the ClientSource provider with an executor provider that the caller supplies, instead of
 * fixing the executor.
 */
package ads.component;

import java.util.concurrent.Executor;

/**
 * Holds the ClientSource as a TrackingEvent listener on the given executor.
 */
public final class TrackingRef extends HolderFactory<TrackingEvent> {
    public TrackingRef(Provider<ClientSource> clientProvider, Provider<Executor> executorProvider) {
        super(clientProvider, executorProvider);
    }
}
