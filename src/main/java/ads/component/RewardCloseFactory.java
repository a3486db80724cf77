package ads.component;

import java.util.concurrent.Executor;

/**
 * Holds the ExecutorSource as a RewardEvent listener on the given executor.
 */
public final class RewardCloseFactory extends HolderFactory<RewardEvent> {
    public RewardCloseFactory(Provider<ExecutorSource> sharedStateProvider, Provider<Executor> executorProvider) {
        super(sharedStateProvider, executorProvider);
    }
}
