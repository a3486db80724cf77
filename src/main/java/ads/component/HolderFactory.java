/*
 * Base for factories that pair one listener with one executor; subclasses only fix the listener
 * type and pass their providers up.
 */
package ads.component;

import java.util.concurrent.Executor;

/**
 * Each get() pairs the listener and the executor its providers give now in a new holder.
 */
public abstract class HolderFactory<E> implements Provider<ListenerHolder<E>> {
    public final Provider<? extends E> listenerProvider;
    public final Provider<? extends Executor> executorProvider;

    protected HolderFactory(
            Provider<? extends E> listenerProvider, Provider<? extends Executor> executorProvider) {
        this.listenerProvider = listenerProvider;
        this.executorProvider = executorProvider;
    }

    @Override
    public final ListenerHolder<E> get() {
        // Nothing is cached here: unless the providers cache, every call gets new listener and
        // executor objects.
        return new ListenerHolder<>(listenerProvider.get(), executorProvider.get());
    }
}
