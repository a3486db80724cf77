package ads.component;

import java.util.Set;

/**
 * The overlay listeners of one component, each called on its own executor.
 */
public final class AdData extends ListenerSet<OverlayEvent> {
    public AdData(Set<ListenerHolder<OverlayEvent>> listeners) {
        super(listeners);
    }
}
