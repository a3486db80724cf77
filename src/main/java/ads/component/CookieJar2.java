package ads.component;

import com.google.android.gms.ads.VideoController;

import java.util.Set;

/**
 * The video lifecycle callbacks of one component, each called on its own executor.
 */
public final class CookieJar2 extends ListenerSet<VideoController.VideoLifecycleCallbacks> {
    public CookieJar2(Set<ListenerHolder<VideoController.VideoLifecycleCallbacks>> listeners) {
        super(listeners);
    }
}
