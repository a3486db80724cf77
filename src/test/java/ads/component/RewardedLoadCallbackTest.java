/*
 * Drives RewardedLoadCallback's success and failure paths and records which listeners are called:
 * the loader's listener, the request's state listeners and the load listener. All of them are
 * logging proxies on a direct executor. REWARDED_AD_CALLBACKS_ENABLED decides part of the routing.
 * Because the flag store is shared, the flag is reset after each test.
 */
package ads.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardedLoadCallbackTest {
    private final List<String> loaderLog = new ArrayList<>();
    private final List<String> requestLog = new ArrayList<>();
    private final List<String> loadLog = new ArrayList<>();
    private final RewardedAdLoader loader =
            new RewardedAdLoader(Runnable::run, Record.of(RewardedAdListener.class, loaderLog));
    private final RewardedAdRequest request = new RewardedAdRequest(
            Set.of(new ListenerHolder<>(Record.of(AdStateListener.class, requestLog), Runnable::run)));
    private final RewardedLoadCallback callback =
            new RewardedLoadCallback(loader, Record.of(AdLoadListener.class, loadLog), request);

    @After
    public void resetFlag() {
        AdsConfig.instance.flagStore.put(Flags.REWARDED_AD_CALLBACKS_ENABLED, false);
    }

    @Test
    public void aFailureWithoutAnAdReachesTheLoaderAndTheRequestListeners() {
        // With no current ad, a failure goes to the loader's listener with code 2. The request's
        // listeners get onLoadFailed and the load listener gets finish.
        callback.onFailure(new RequestError("x"));
        assertEquals(List.of("onAdFailedToLoad[2]"), loaderLog);
        assertEquals(List.of("onLoadFailed"), requestLog);
        assertEquals(List.of("finish"), loadLog);
    }

    @Test
    public void aFailureWithAnAdReachesItsListenersOnlyWhenTheFlagIsOn() {
        List<String> adLog = new ArrayList<>();
        RewardedAdListener adListener = Record.of(RewardedAdListener.class, adLog);
        // Installs a current ad whose listener supplier returns adListener, so failures are routed
        // to that ad.
        loader.currentAd.set(new RewardedAdComponent(loader.newBuilder(request).build().modules, () -> adListener));
        callback.onFailure(new IllegalStateException());
        // With the flag off, the failure goes to the ad's listener with code 0 and the request's
        // listeners hear nothing.
        assertEquals(List.of("onAdFailedToLoad[0]"), adLog);
        assertEquals(List.of(), requestLog);
        AdsConfig.instance.flagStore.put(Flags.REWARDED_AD_CALLBACKS_ENABLED, true);
        callback.onFailure(new IllegalStateException());
        // With the flag on, the request's listeners are told as well, and the loader's listener
        // stays silent. The load listener gets finish on every failure.
        assertEquals(List.of("onLoadFailed"), requestLog);
        assertEquals(List.of(), loaderLog);
        assertEquals(List.of("finish", "finish"), loadLog);
    }

    @Test
    public void aSuccessHandsOnTheAdAndItsMetadataListener() {
        RewardedAdComponent ad = loader.newBuilder(request).build();
        callback.onSuccess(ad);
        assertEquals(List.of("onSuccess[" + ad + "]"), loadLog);
        // A success hands the ad to the load listener and tells the loader's listener that the
        // metadata changed.
        assertEquals(List.of("onAdMetadataChanged"), loaderLog);
        AdsConfig.instance.flagStore.put(Flags.REWARDED_AD_CALLBACKS_ENABLED, true);
        callback.onSuccess(ad);
        // With the flag on, the loader's listener becomes the ad's metadata listener, and the
        // loader's log reaches three entries after the second success.
        assertSame(loader.listener, ad.modules.listenerHub.target.metadataListener);
        assertEquals(3, loaderLog.size());
    }
}
