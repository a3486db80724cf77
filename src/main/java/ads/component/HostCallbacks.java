/*
 * Holds the host's view and executor, both final; the four event types let one object sit in each
 * of those listener sets.
 */
package ads.component;

import android.view.View;

import java.util.concurrent.Executor;

/**
 * The host's view and the executor its callbacks run on; it listens to the ad's events.
 */
public final class HostCallbacks
        implements InterstitialAdEvent, OverlayEvent, RewardEvent, TrackingEvent {
    public final View view;
    public final Executor executor;

    public HostCallbacks(View view, Executor executor) {
        this.view = view;
        this.executor = executor;
    }
}
