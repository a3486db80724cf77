/*
 * An interstitial listener set, handed to ListenerSet, that also keeps an AppOpenSource and an
 * Executor in public fields.
 */
package ads.component;

import java.util.Set;
import java.util.concurrent.Executor;

/**
 * The interstitial listeners with the app open source and an executor.
 */
public final class RatingSource extends ListenerSet<InterstitialEvent> {
    public final AppOpenSource appOpen;
    public final Executor executor;

    public RatingSource(
            AppOpenSource appOpen,
            Set<ListenerHolder<InterstitialEvent>> listeners,
            Executor executor) {
        super(listeners);
        this.appOpen = appOpen;
        this.executor = executor;
    }
}
