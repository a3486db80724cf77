/*
 * Hands the InterstitialAdEvent holder set provider and MediaSource's constructor to SetCollector
 * to build the MediaSource.
 */
package ads.component;

import java.util.Set;

/**
 * Builds the MediaSource from the interstitial listeners.
 */
public final class MediaCollector extends SetCollector<InterstitialAdEvent, MediaSource> {
    public MediaCollector(Provider<Set<ListenerHolder<InterstitialAdEvent>>> setProvider) {
        super(setProvider, MediaSource::new);
    }
}
