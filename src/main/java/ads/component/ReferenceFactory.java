/*
 * Makes ClientSource into an InterstitialAdEvent listener by passing its provider and the executor
 * provider unchanged to HolderFactory.
 */
package ads.component;

import java.util.concurrent.Executor;

/**
 * Holds the ClientSource as an InterstitialAdEvent listener on the given executor.
 */
public final class ReferenceFactory extends HolderFactory<InterstitialAdEvent> {
    public ReferenceFactory(Provider<ClientSource> clientProvider, Provider<Executor> executorProvider) {
        super(clientProvider, executorProvider);
    }
}
