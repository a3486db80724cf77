/*
 * Makes ClientSource a RewardEvent listener; ReferenceFactory does the same with ClientSource for
 * InterstitialAdEvent.
 */
package ads.component;

import java.util.concurrent.Executor;

/**
 * Holds the ClientSource as a RewardEvent listener on the given executor.
 */
public final class RewardTimerFactory extends HolderFactory<RewardEvent> {
    public RewardTimerFactory(Provider<ClientSource> clientProvider, Provider<Executor> executorProvider) {
        super(clientProvider, executorProvider);
    }
}
