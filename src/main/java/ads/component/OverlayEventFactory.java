/*
 * Through HolderFactory, each get() pairs the provided SharedStateListener with the provided
 * executor in a new OverlayEvent holder.
 */
package ads.component;

import java.util.concurrent.Executor;

/**
 * Holds the SharedStateListener as an OverlayEvent listener on the given executor.
 */
public final class OverlayEventFactory extends HolderFactory<OverlayEvent> {
    public OverlayEventFactory(Provider<SharedStateListener> sharedStateProvider, Provider<Executor> executorProvider) {
        super(sharedStateProvider, executorProvider);
    }
}
