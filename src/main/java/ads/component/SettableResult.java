/*
 * Completes at most once and wakes waiters through a latch with a count of one; listeners added
 * before completion run when it happens, and later ones run at once.
 */
package ads.component;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * An AsyncResult completed once by set or setException; later completions are ignored.
 */
public class SettableResult<V> implements AsyncResult<V>
{
    private final CountDownLatch done = new CountDownLatch(1);
    /**
     * Guarded by this object's monitor; holds the wrapped tasks and is cleared at completion.
     */
    private final List<Runnable> listeners = new ArrayList<>();
    private V value;
    private Throwable failure;

    public final boolean set(final V value) {
        return this.complete(value, null);
    }

    public final boolean setException(final Throwable failure) {
        return this.complete(null, failure);
    }

    /**
     * The done check and the writes both happen under the monitor, so of two racing completions
     * only the first wins; value and failure are written before the latch opens, so get sees them
     * after await returns.
     */
    private boolean complete(final V value, final Throwable failure) {
        final List<Runnable> pending;
        synchronized (this) {
            if (this.isDone()) {
                return false;
            }
            this.value = value;
            this.failure = failure;
            this.done.countDown();
            // The listeners are copied and then run outside the monitor, so no listener code runs
            // while the monitor is held.
            pending = new ArrayList<>(this.listeners);
            this.listeners.clear();
        }
        for (final Runnable listener : pending) {
            listener.run();
        }
        return true;
    }

    @Override
    public final void addListener(final Runnable listener, final Executor executor) {
        // The wrapper submits the listener to its executor, so listener code runs on that executor
        // rather than on the completing thread.
        final Runnable task = () -> executor.execute(listener);
        synchronized (this) {
            if (!this.isDone()) {
                this.listeners.add(task);
                return;
            }
        }
        // Reached only when the result is already done; the wrapper runs on the calling thread,
        // which still hands the listener to its executor.
        task.run();
    }

    @Override
    public final boolean cancel(final boolean mayInterruptIfRunning) {
        // mayInterruptIfRunning is ignored; cancelling completes the result with a
        // CancellationException and returns false if it was already done.
        return this.setException(new CancellationException());
    }

    @Override
    public final boolean isCancelled() {
        return this.failure instanceof CancellationException;
    }

    @Override
    public final boolean isDone() {
        return this.done.getCount() == 0L;
    }

    @Override
    public final V get() throws InterruptedException, ExecutionException {
        this.done.await();
        return this.result();
    }

    @Override
    public final V get(final long timeout, final TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        if (!this.done.await(timeout, unit)) {
            throw new TimeoutException();
        }
        return this.result();
    }

    /**
     * A cancellation is rethrown as it is, and any other failure is wrapped in ExecutionException;
     * setException(null) leaves failure null, so get then returns null, just as after set(null).
     */
    private V result() throws ExecutionException {
        if (this.failure instanceof CancellationException) {
            throw (CancellationException) this.failure;
        }
        if (this.failure != null) {
            throw new ExecutionException(this.failure);
        }
        return this.value;
    }
}
