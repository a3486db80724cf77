package ads.component;

import java.util.Set;

/**
 * The app open listeners of one component, each called on its own executor.
 */
public final class AppOpenSource extends ListenerSet<AppOpenEvent> {
    public AppOpenSource(Set<ListenerHolder<AppOpenEvent>> listeners) {
        super(listeners);
    }
}
