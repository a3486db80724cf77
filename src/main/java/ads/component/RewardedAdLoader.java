/*
 * Creates rewarded components that are each wired to this loader's listener, and keeps the current
 * ad in an AtomicReference that starts out null.
 */
package ads.component;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Loads rewarded ads; it is also the lock its load callbacks hold.
 */
public final class RewardedAdLoader
{
    public final AtomicReference<RewardedAdHandle> currentAd = new AtomicReference<>();
    public final Executor executor;
    public final RewardedAdListener listener;

    public RewardedAdLoader(final Executor executor, final RewardedAdListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    /**
     * Builds a component whose load listeners are the request's and whose failures go to this
     * loader's listener.
     */
    public RewardedAdComponent.Builder newBuilder(final RewardedAdRequest request) {
        // Each build call makes a new ListenerHub and a new ListenerSet from request.listeners as
        // it stands at that moment, so one builder can produce several independent components.
        return () -> new RewardedAdComponent(new AdModule(new ListenerHub(), new ListenerSet<>(request.listeners)), () -> this.listener);
    }
}
