/*
 * Only passes TrackingEvent holders to ListenerSet, whose forEachListener calls each on its
 * executor.
 */
package ads.component;

import java.util.Set;

/**
 * The tracking listeners of one component, each called on its own executor.
 */
public final class InAppSource extends ListenerSet<TrackingEvent> {
    public InAppSource(Set<ListenerHolder<TrackingEvent>> listeners) {
        super(listeners);
    }
}
