/*
 * Passes the provider of video lifecycle callback holders and VideoLifecycleListeners' constructor
 * to SetCollector, which builds the VideoLifecycleListeners from that set.
 */
package ads.component;

import com.google.android.gms.ads.VideoController;

import java.util.Set;

/**
 * Builds the VideoLifecycleListeners from the video lifecycle callbacks.
 */
public final class LifecycleCollector extends SetCollector<VideoController.VideoLifecycleCallbacks, VideoLifecycleListeners> {
    public LifecycleCollector(Provider<Set<ListenerHolder<VideoController.VideoLifecycleCallbacks>>> setProvider) {
        super(setProvider, VideoLifecycleListeners::new);
    }
}
