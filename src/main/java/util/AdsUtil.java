/*
 * Static helpers that write to Logcat under one tag, fail fast on bad arguments, and build
 * AsyncResult values that are either already complete or fail after a timeout.
 */
package util;

import android.util.Log;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import ads.component.AsyncResult;
import ads.component.AsyncResults;
import ads.component.SettableResult;

/**
 * Logging, argument checks and result helpers shared by the ad component.
 */
public final class AdsUtil
{
    private static final String TAG = "Ads";

    private AdsUtil() {
    }

    public static void debug(final String message) {
        Log.d(TAG, message);
    }

    public static void warn(final String message) {
        Log.w(TAG, message);
    }

    public static void error(final String message, final Throwable t) {
        Log.e(TAG, message, t);
    }

    public static void reportError(final int code, final Throwable t, final String where) {
        // The message puts where before the code, so reportError(3, t, "load") logs load failed
        // with error 3.
        Log.e(TAG, where + " failed with error " + code, t);
    }

    public static void checkArgument(final boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static <T> T checkNotNull(final T reference, final Object message) {
        if (reference == null) {
            // A null message becomes the text null in the exception.
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }

    public static <V> AsyncResult<V> immediateFuture(final V value) {
        final SettableResult<V> result = new SettableResult<>();
        result.set(value);
        return result;
    }

    /**
     * Gives the input's outcome, or fails with TimeoutException if the time runs out first.
     */
    public static <V> AsyncResult<V> withTimeout(final AsyncResult<V> input, final long time, final TimeUnit unit, final ScheduledExecutorService scheduler) {
        // An identity transform, run on the completing thread, gives a separate result that the
        // timer can fail without touching input.
        final SettableResult<V> output = AsyncResults.transform(input, value -> value, Runnable::run);
        // When the time passes first, output fails with a message such as Timed out after 2
        // SECONDS, since TimeUnit prints its constant name.
        final ScheduledFuture<?> timer = scheduler.schedule(() -> output.setException(new TimeoutException("Timed out after " + time + " " + unit)), time, unit);
        // Once output completes, either way, the timer is cancelled without interrupting, so a
        // finished result leaves no pending timeout.
        output.addListener(() -> timer.cancel(false), Runnable::run);
        return output;
    }
}
