/*
 * Reuses ListenerSet for VideoController.VideoLifecycleCallbacks, the callback type of the Google
 * Mobile Ads library, and adds nothing of its own.
 */
package ads.component;

import com.google.android.gms.ads.VideoController;

import java.util.Set;

/**
 * The video lifecycle callbacks of one component, each called on its own executor.
 */
public final class VideoLifecycleListeners extends ListenerSet<VideoController.VideoLifecycleCallbacks> {
    public VideoLifecycleListeners(Set<ListenerHolder<VideoController.VideoLifecycleCallbacks>> listeners) {
        super(listeners);
    }
}
