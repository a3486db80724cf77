package ads.component;

import com.google.android.gms.ads.internal.overlay.zzo;

import java.util.Set;

/**
 * The overlay controllers of one component, each called on its own executor.
 */
public final class AdLoader extends ListenerSet<zzo> {
    public AdLoader(Set<ListenerHolder<zzo>> listeners) {
        super(listeners);
    }
}
