/*
 * Through HolderFactory, each get() pairs the provided SharedStateListener with the provided
 * executor in a new holder for InterstitialAdEvent sets.
 */
package ads.component;

import java.util.concurrent.Executor;

/**
 * Holds the SharedStateListener as an InterstitialAdEvent listener on the given executor.
 */
public final class InterstitialAdEventFactory extends HolderFactory<InterstitialAdEvent> {
    public InterstitialAdEventFactory(Provider<SharedStateListener> sharedStateProvider, Provider<Executor> executorProvider) {
        super(sharedStateProvider, executorProvider);
    }
}
