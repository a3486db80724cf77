/*
 * Passes values through small adapters, tasks and factories and checks that each hands on exactly
 * what it was given. Logging Record proxies stand in for listeners. A direct executor keeps each
 * step synchronous, so results can be read right after each call.
 */
package ads.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Parcel;

import com.google.android.gms.internal.ads.zzmg;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GlueTest {
    @Test
    public void eachPieceHandsOnWhatItIsGiven() throws Exception {
        List<String> log = new ArrayList<>();
        AdEngine engine = new AdEngine();
        // The lambda logs source and params joined as strings. The expected entry is therefore the
        // engine's string followed by the map's "{k=v}": the adapter passes engine as the source,
        // not the message's own source.
        new ListenerAdapter(engine, (source, params) -> log.add(source + "" + params))
                .onMessage(Record.of(WebAdView.class, new ArrayList<>()), Map.of("k", "v"));
        assertEquals(List.of(engine + "{k=v}"), log);

        AdComponentHolder holder = new AdComponentHolder();
        AdComponent component = new AdComponent(null);
        // Transforming an immediate future through CallbackWrapper yields the holder itself, with
        // the component stored in it.
        assertSame(holder, AsyncResults.transform(
                util.AdsUtil.immediateFuture(component), new CallbackWrapper(holder), Runnable::run).get());
        assertSame(component, holder.component);

        new AdClosedTask(new AdCallbackHolder(Record.of(RemoteAdListener.class, log))).run();
        // Index 1 because index 0 already holds the ListenerAdapter entry.
        assertEquals("onAdClosed", log.get(1));

        ServiceHub hub = new ServiceHub() { };
        // Only the first supplier matters for the session's serviceHub; the other three supply
        // null.
        ServiceSession session = (ServiceSession) new ServiceSessionFactory(() -> hub, () -> null, () -> null, () -> null).get();
        assertSame(hub, session.serviceHub);
        AdStateListener listener = Record.of(AdStateListener.class, log);
        ListenerHolder<?> listenerHolder = (ListenerHolder<?>) new AdStateListenerFactory(null, () -> listener).get();
        assertSame(listener, listenerHolder.listener);
        // The factory wraps the supplied listener together with AdExecutors.LISTENER.
        assertSame(AdExecutors.LISTENER, listenerHolder.executor);

        Parcel parcel = Parcel.obtain();
        // Even an empty parcel yields a zzmg instance.
        assertEquals(zzmg.class, zzmg.CREATOR.createFromParcel(parcel).getClass());
        parcel.recycle();
    }
}
