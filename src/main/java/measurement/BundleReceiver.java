/*
 * A one-shot hand-off between a task and a waiting thread: the task calls send or sendValue, and
 * the waiter calls getBundle with a timeout. The latch, with a count of 1, opens on the first
 * send, and the volatile field makes the stored Bundle visible to the waiter.
 */
package measurement;

import android.os.Bundle;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Carries one answer from a task on the client's executor to a waiting binder call.
 */
public final class BundleReceiver
{
    public static final String KEY = "r";
    private final CountDownLatch latch = new CountDownLatch(1);
    private volatile Bundle bundle;

    /**
     * Only the first answer is kept.
     */
    public synchronized void send(final Bundle bundle) {
        // Checking the count under synchronized stops two senders from both storing; a later send
        // sees a count of 0 and is dropped.
        if (this.latch.getCount() != 0L) {
            this.bundle = bundle;
            this.latch.countDown();
        }
    }

    public void sendValue(final Object value) {
        final Bundle bundle = new Bundle();
        MeasurementClient.putValue(bundle, KEY, value);
        this.send(bundle);
    }

    /**
     * Waits at most ms, then gives the answer or null.
     */
    public Bundle getBundle(final long ms) {
        try {
            this.latch.await(ms, TimeUnit.MILLISECONDS);
        }
        catch (final InterruptedException ex) {
            // Restores the interrupt flag for the caller; the bundle read below may then still be
            // null.
            Thread.currentThread().interrupt();
        }
        return this.bundle;
    }

    public String getString(final long ms) {
        return extract(this.getBundle(ms), String.class);
    }

    public static <T> T extract(final Bundle bundle, final Class<T> type) {
        final Object value = (bundle != null) ? bundle.get(KEY) : null;
        // isInstance is false for null, so a missing bundle, a missing key or a value of another
        // type all give null.
        return type.isInstance(value) ? type.cast(value) : null;
    }
}
