/*
 * Checks how AdsComponent wires its bundles and listener sets from a ParentComponent, an AppConfig
 * built from JSON, host callbacks and an AdsModule. Everything runs on a direct executor. All
 * components share one context, host and parent. The asserted counts pin how many listener holders
 * each set gets for a given config. The last test covers DoubleCheck, which caches a provider's
 * first value.
 */
package ads.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.util.Collections;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsComponentTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Executor executor = Runnable::run;
    private final HostCallbacks host = new HostCallbacks(new FrameLayout(context), executor);
    private final ParentComponent parent =
            new ParentComponent(new RootComponent(executor, new Bundle()), context, host);

    /**
     * Builds a fresh component on the shared parent and host. Only the config JSON differs between
     * tests.
     */
    private AdsComponent component(String json) {
        return new AdsComponent(parent, new AppConfig(json, executor), host, new AdsModule());
    }

    @Test
    public void bundlesShareTheCachedValuesBuiltFromTheConfig() {
        AdsComponent component = component("{\"network\":true}");
        PrimaryBundle primary = component.createPrimaryBundle();
        SecondaryBundle secondary = component.createSecondaryBundle();
        // Both bundles hold the same ad data instance, so the component builds it once and caches
        // it instead of rebuilding it per bundle.
        assertSame(primary.adData, secondary.adData);
        assertSame(component.getSignals(), primary.signals);
        assertSame(host, primary.adDelegate);
        assertEquals(4, primary.adData.listeners.size());
        assertEquals(3, primary.media.listeners.size());
        assertEquals(7, primary.inApp.listeners.size());
        assertEquals(1, primary.rating.listeners.size());
        assertEquals(0, primary.videoLifecycle.listeners.size());
        // With "network" set to true, signals gets seven listener holders and settings gets two.
        assertEquals(7, component.getSignals().listeners.size());
        assertEquals(2, component.getSettings().listeners.size());
        // Finds the holder whose listener is a ContextHolder, to show that the config JSON reaches
        // it unchanged.
        ContextHolder holder = (ContextHolder) component.getSignals().listeners.stream()
                .filter(h -> h.listener instanceof ContextHolder).findFirst().get().listener;
        assertEquals("{\"network\":true}", holder.config.json);
        // The root from rootProvider carries the same media as the primary bundle, so media is
        // cached as well.
        assertSame(primary.media, component.rootProvider.get().media);
    }

    @Test
    public void anEmptyConfigAddsNoNetworkListener() {
        AdsComponent component = component("{}");
        // With an empty config, each of the two sets loses one holder: signals drops from seven to
        // six, and settings from two to one.
        assertEquals(6, component.getSignals().listeners.size());
        assertEquals(1, component.getSettings().listeners.size());
    }

    @Test
    public void setsJoinTheParentsListenersWithTheComponents() {
        ListenerHolder<RewardEvent> extra = new ListenerHolder<>(host, executor);
        // The parent contributes one reward listener holder, and it joins the signals set, which
        // grows from seven to eight.
        parent.rewardListeners = () -> Collections.singleton(extra);
        AdsComponent component = component("{\"network\":true}");
        assertEquals(8, component.getSignals().listeners.size());
        // In the reward set's array order, the parent's holder sits at index 6, after six others.
        assertSame(extra, component.rewardSetsProvider.get().toArray()[6]);
    }

    @Test
    public void doubleCheckCallsItsDelegateOnce() {
        AtomicInteger calls = new AtomicInteger();
        Provider<Integer> cached = DoubleCheck.provider(calls::incrementAndGet);
        // Wrapping a provider that is already cached returns it as is, with no second layer.
        assertSame(cached, DoubleCheck.provider(cached));
        // The first get calls the delegate, which makes the counter 1. The second get returns the
        // cached 1 without calling it again.
        assertEquals(1, (int) cached.get());
        assertEquals(1, (int) cached.get());
        assertEquals(1, calls.get());
    }
}
