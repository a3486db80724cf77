/*
 * Base for set factories whose listener always runs on the host's executor; subclasses fix the
 * listener type.
 */
package ads.component;

import java.util.Collections;
import java.util.Set;

/**
 * Each get() gives a set of one holder: the listener on the host's executor.
 */
public abstract class HostSetFactory<E> implements Provider<Set<ListenerHolder<E>>> {
    public final HostCallbacks hostCallbacks;
    public final Provider<? extends E> listenerProvider;

    protected HostSetFactory(HostCallbacks hostCallbacks, Provider<? extends E> listenerProvider) {
        this.hostCallbacks = hostCallbacks;
        this.listenerProvider = listenerProvider;
    }

    @Override
    public final Set<ListenerHolder<E>> get() {
        // The listener provider is asked on every get() and the executor is read from
        // hostCallbacks each time; the set always holds exactly one holder.
        return Collections.singleton(new ListenerHolder<>(listenerProvider.get(), hostCallbacks.executor));
    }
}
