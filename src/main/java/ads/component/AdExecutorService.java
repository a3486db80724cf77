package ads.component;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * Runs tasks on a pool and hands back their results as AsyncResults.
 */
public final class AdExecutorService implements Executor
{
    public final ExecutorService pool;

    public AdExecutorService(final ExecutorService pool) {
        this.pool = pool;
    }

    /**
     * A throw from the callable fails the result.
     */
    public <T> AsyncResult<T> submit(final Callable<T> callable) {
        final SettableResult<T> result = new SettableResult<>();
        this.pool.execute(() -> {
            try {
                result.set(callable.call());
            }
            catch (final Throwable t) {
                result.setException(t);
            }
        });
        return result;
    }

    @Override
    public void execute(final Runnable command) {
        this.pool.execute(command);
    }
}
