package ads.component;

import java.util.concurrent.Executor;

/**
 * Holds the SharedStateListener as an OverlayEvent listener on the given executor.
 */
public final class SharedExecutorFactory extends HolderFactory<OverlayEvent> {
    public SharedExecutorFactory(Provider<SharedStateListener> sharedStateProvider, Provider<Executor> executorProvider) {
        super(sharedStateProvider, executorProvider);
    }
}
