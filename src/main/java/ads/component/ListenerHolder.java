/*
 * Pairs a listener with its executor; both fields are final, and ListenerSet runs each call
 * through that executor.
 */
package ads.component;

import java.util.concurrent.Executor;

/**
 * A listener together with the executor that its calls run on.
 */
public final class ListenerHolder<T>
{
    public final T listener;
    public final Executor executor;

    public ListenerHolder(final T listener, final Executor executor) {
        this.listener = listener;
        this.executor = executor;
    }
}
