/*
 * Only passes InterstitialAdEvent holders to ListenerSet, whose forEachListener runs each on its
 * executor.
 */
package ads.component;

import java.util.Set;

/**
 * The interstitial listeners of one component, each called on its own executor.
 */
public final class MediaSource extends ListenerSet<InterstitialAdEvent> {
    public MediaSource(Set<ListenerHolder<InterstitialAdEvent>> listeners) {
        super(listeners);
    }
}
