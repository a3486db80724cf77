/*
 * Checks that each signal provider returns a future completed on the given executor, with values
 * taken from the context. The banner signal comes from display metrics and the rewarded signal
 * from package info plus the version info passed in. The null provider gives the shared empty
 * signal, and the factory builds a source that yields the app's package name.
 */
package ads.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.util.DisplayMetrics;

import com.google.android.gms.internal.ads.zzbbd;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignalProvidersTest {
    @Test
    public void providersGiveTheirSignalsFromTheExecutor() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The first get returns a future, and the second waits for the executor to produce the
        // signal.
        BannerSignal banner = new BannerSignalProvider(AdExecutors.DEFAULT, context).get().get();
        assertEquals(metrics.widthPixels, banner.width);
        assertEquals(metrics.heightPixels, banner.height);
        zzbbd versionInfo = new zzbbd();
        RewardedSignal rewarded = new RewardedSignalProvider(AdExecutors.DEFAULT, context, versionInfo).get().get();
        assertEquals("com.alvonor.habingoAD", rewarded.packageName);
        assertEquals("1.0", rewarded.versionName);
        assertSame(versionInfo, rewarded.versionInfo);
        assertSame(EmptySignal.INSTANCE, NullSignalProvider.INSTANCE.get().get());
        // Only the executor and context suppliers give values here; the first supplier gives null.
        SignalSource<?> fromFactory = (SignalSource<?>) new SignalProviderFactory(
                () -> null, () -> AdExecutors.DEFAULT, () -> context).get();
        assertEquals("com.alvonor.habingoAD", fromFactory.get().get());
    }
}
