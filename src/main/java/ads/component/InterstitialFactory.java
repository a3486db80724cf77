/*
 * Through HolderFactory, each get() makes a new holder that pairs the provided ContextHolder with
 * the provided executor.
 */
package ads.component;

import java.util.concurrent.Executor;

/**
 * Holds the ContextHolder as an InterstitialEvent listener on the given executor.
 */
public final class InterstitialFactory extends HolderFactory<InterstitialEvent> {
    public InterstitialFactory(Provider<ContextHolder> contextProvider, Provider<Executor> executorProvider) {
        super(contextProvider, executorProvider);
    }
}
