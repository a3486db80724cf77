/*
 * Makes ContextHolder a RewardEvent listener by passing its provider and the executor provider
 * unchanged to HolderFactory.
 */
package ads.component;

import java.util.concurrent.Executor;

/**
 * Holds the ContextHolder as a RewardEvent listener on the given executor.
 */
public final class RewardProviderFactory extends HolderFactory<RewardEvent> {
    public RewardProviderFactory(Provider<ContextHolder> contextProvider, Provider<Executor> executorProvider) {
        super(contextProvider, executorProvider);
    }
}
