package ads.component;

import com.google.android.gms.ads.VideoController;

import java.util.Set;

/**
 * Builds the CookieJar2 from the video lifecycle callbacks.
 */
public final class LifecycleCollector extends SetCollector<VideoController.VideoLifecycleCallbacks, CookieJar2> {
    public LifecycleCollector(Provider<Set<ListenerHolder<VideoController.VideoLifecycleCallbacks>>> setProvider) {
        super(setProvider, CookieJar2::new);
    }
}
