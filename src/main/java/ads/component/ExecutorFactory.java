package ads.component;

import java.util.concurrent.Executor;

/**
 * Holds the ExecutorSource as an InterstitialAdEvent listener on the given executor.
 */
public final class ExecutorFactory extends HolderFactory<InterstitialAdEvent> {
    public ExecutorFactory(Provider<ExecutorSource> sharedStateProvider, Provider<Executor> executorProvider) {
        super(sharedStateProvider, executorProvider);
    }
}
