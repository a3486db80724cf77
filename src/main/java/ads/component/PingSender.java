/*
 * Gives a ready-made set of PingEvent holders a type of its own; the set goes to ListenerSet as
 * given.
 */
package ads.component;

import java.util.Set;

/**
 * The ping listeners of one component, each called on its own executor.
 */
public final class PingSender extends ListenerSet<PingEvent> {
    public PingSender(Set<ListenerHolder<PingEvent>> listeners) {
        super(listeners);
    }
}
