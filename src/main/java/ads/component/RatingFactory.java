/*
 * Assembles a new RatingSource on each get from three providers: the AppOpenSource, the
 * interstitial listener set and the executor.
 */
package ads.component;

import java.util.Set;
import java.util.concurrent.Executor;

/**
 * Builds the RatingSource of the interstitial listeners.
 */
public final class RatingFactory implements Provider<RatingSource> {
    public final Provider<AppOpenSource> appOpenProvider;
    public final Provider<Set<ListenerHolder<InterstitialEvent>>> setProvider;
    public final Provider<Executor> executorProvider;

    public RatingFactory(
            Provider<AppOpenSource> appOpenProvider,
            Provider<Set<ListenerHolder<InterstitialEvent>>> setProvider,
            Provider<Executor> executorProvider) {
        this.appOpenProvider = appOpenProvider;
        this.setProvider = setProvider;
        this.executorProvider = executorProvider;
    }

    @Override
    public RatingSource get() {
        // Each provider is read once per call, in constructor-argument order, so a provider that
        // builds fresh values gives every RatingSource its own set.
        return new RatingSource(appOpenProvider.get(), setProvider.get(), executorProvider.get());
    }
}
