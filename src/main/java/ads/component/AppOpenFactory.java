package ads.component;

import java.util.concurrent.Executor;

/**
 * Holds the SharedStateListener as an AppOpenEvent listener on the given executor.
 */
public final class AppOpenFactory extends HolderFactory<AppOpenEvent> {
    public AppOpenFactory(Provider<SharedStateListener> sharedStateProvider, Provider<Executor> executorProvider) {
        super(sharedStateProvider, executorProvider);
    }
}
