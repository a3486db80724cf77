/*
 * Runs AdapterBinder over a MeasurementSdk that wraps a real MeasurementClient. Writes reach the
 * client and reads come back through it. A second test blocks the client's executor to show that
 * reads return a fallback rather than wait for it.
 */
package ads.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import analytics.MeasurementSdk;
import dynamic.WrappedObjects;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import measurement.MeasurementClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdapterBinderTest {
    private final MeasurementClient client =
            new MeasurementClient(RuntimeEnvironment.getApplication(), "unit", "Adapter");
    private final AdapterBinder binder = new AdapterBinder(new MeasurementSdk(client));

    @Test
    public void writesReachTheClientAndReadsAnswerFromIt() throws Exception {
        binder.setProperty("app", "lv", new WrappedObjects(7));
        binder.setProperty("app", "ratio", new WrappedObjects(1.5f));
        binder.setProperty("app", "_hidden", new WrappedObjects("x"));
        binder.setProperty("app", "on", new WrappedObjects(true));
        binder.setProperty("app", "gone", new WrappedObjects("y"));
        binder.clearProperty("app", "gone", null);
        // Only "lv" and "ratio" come back. "_hidden" and the boolean "on" are left out, and "gone"
        // was cleared. The int 7 arrives as 7L and the float 1.5f as the double 1.5.
        Map<?, ?> props = binder.getProperties("app", null, false);
        assertEquals(Map.of("lv", 7L, "ratio", 1.5), props);
        // Four attributes remain after "gone" is cleared: lv, ratio, _hidden and on.
        assertEquals(4, binder.getAttributeCount("app"));
        // The "_" prefix matches only "_hidden".
        assertEquals(1, binder.getPropertyList("app", "_").size());
        assertEquals("com.alvonor.habingoAD", binder.getAppId());
        assertEquals("Adapter", binder.getMediationAdapterClassName());
        assertEquals("1.0", binder.getVersionString());
        Bundle consent = new Bundle();
        consent.putString("ads", "granted");
        binder.setConsent(consent);
        assertEquals("granted", binder.getConsent(new Bundle()).getString("ads"));
    }

    @Test
    public void readsFallBackWhenTheClientDoesNotAnswerInTime() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        // Parks a task on the client's executor until release is counted down, so any read queued
        // behind it cannot finish.
        client.executor.execute(() -> {
            try {
                release.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        // The app id read times out and gives null instead of blocking the test.
        assertNull(binder.getAppId());
        binder.getRandomId();
        binder.getRandomId();
        // The counter still reaches 2 while the executor is blocked, so each getRandomId call
        // advanced it.
        assertEquals(2, client.idCounter);
        // Frees the parked task so the executor thread is not left blocked after the test.
        release.countDown();
    }
}
