/*
 * Only passes the holder set to ListenerSet, whose forEachListener calls each SignalDelegate on
 * its executor.
 */
package ads.component;

import java.util.Set;

/**
 * The signal delegates of one component, each called on its own executor.
 */
public final class GpsSource extends ListenerSet<SignalDelegate> {
    public GpsSource(Set<ListenerHolder<SignalDelegate>> listeners) {
        super(listeners);
    }
}
