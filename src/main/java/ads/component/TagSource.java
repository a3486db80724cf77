/*
 * Wraps a set of TagEvent holders, with all dispatch behaviour coming from ListenerSet.
 */
package ads.component;

import java.util.Set;

/**
 * The tag listeners of one component, each called on its own executor.
 */
public final class TagSource extends ListenerSet<TagEvent> {
    public TagSource(Set<ListenerHolder<TagEvent>> listeners) {
        super(listeners);
    }
}
