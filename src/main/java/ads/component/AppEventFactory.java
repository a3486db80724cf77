package ads.component;

import java.util.concurrent.Executor;

/**
 * Holds the SharedStateListener as an AppEvent listener on the given executor.
 */
public final class AppEventFactory extends HolderFactory<AppEvent> {
    public AppEventFactory(Provider<SharedStateListener> sharedStateProvider, Provider<Executor> executorProvider) {
        super(sharedStateProvider, executorProvider);
    }
}
