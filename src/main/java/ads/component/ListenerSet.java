/*
 * Subclasses such as GpsSource and MediaSource only pass their holder set up.
 */
package ads.component;

import java.util.Set;

/**
 * A set of listeners, each called on its own executor.
 */
public class ListenerSet<T>
{
    public final Set<ListenerHolder<T>> listeners;

    public ListenerSet(final Set<ListenerHolder<T>> listeners) {
        this.listeners = listeners;
    }

    /**
     * Runs the action once per holder through that holder's executor; with a direct executor the
     * calls run inline, in set order.
     */
    public final void forEachListener(final Consumer<T> action) {
        for (final ListenerHolder<T> holder : this.listeners) {
            holder.executor.execute(() -> action.accept(holder.listener));
        }
    }
}
