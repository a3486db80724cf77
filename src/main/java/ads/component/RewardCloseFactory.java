/*
 * Passes the SharedStateListener provider and the executor provider unchanged to HolderFactory;
 * SharedStateListener implements RewardEvent among its six event types.
 */
package ads.component;

import java.util.concurrent.Executor;

/**
 * Holds the SharedStateListener as a RewardEvent listener on the given executor.
 */
public final class RewardCloseFactory extends HolderFactory<RewardEvent> {
    public RewardCloseFactory(Provider<SharedStateListener> sharedStateProvider, Provider<Executor> executorProvider) {
        super(sharedStateProvider, executorProvider);
    }
}
