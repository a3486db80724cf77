/*
 * Makes ContextHolder a SignalDelegate listener; RewardProviderFactory does the same with
 * ContextHolder for RewardEvent.
 */
package ads.component;

import java.util.concurrent.Executor;

/**
 * Holds the ContextHolder as a SignalDelegate listener on the given executor.
 */
public final class SignalDelegateFactory extends HolderFactory<SignalDelegate> {
    public SignalDelegateFactory(Provider<ContextHolder> contextProvider, Provider<Executor> executorProvider) {
        super(contextProvider, executorProvider);
    }
}
