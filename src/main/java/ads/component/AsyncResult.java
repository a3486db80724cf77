package ads.component;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/**
 * A Future that also runs listeners on their executor once it completes.
 */
public interface AsyncResult<V> extends Future<V>
{
    void addListener(final Runnable listener, final Executor executor);
}
