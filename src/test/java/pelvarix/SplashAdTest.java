/*
 * Robolectric tests for VponSplashAd against the local AdServer. splash() builds an ad that
 * records "present", "dismissed" or the error name. cached() writes the PNG bytes into the
 * "splash" CacheStore under a URL and returns SplashAdData pointing at it. seconds() moves the
 * main looper clock forward. The tests cover showing a cached creative until its time is up, the
 * once-a-second countdown, saving a fresh ad for the next launch, and reporting a failed request.
 */
package pelvarix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evrerio.ads.VponAdRequest;
import com.evrerio.ads.VponSplashAd;
import com.evrerio.pojo.SplashAdData;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class SplashAdTest extends AdServerTestBase {
    final List<String> heard = new ArrayList<>();
    final FrameLayout container = new FrameLayout(app);

    VponSplashAd splash(String key, FrameLayout into) {
        VponSplashAd ad = new VponSplashAd(app, key, into);
        ad.setSplashAdListener(new VponSplashAd.SplashAdListener() {
            @Override public void onSplashAdPresent() { heard.add("present"); }
            @Override public void onSplashAdDismissed() { heard.add("dismissed"); }
            @Override public void onSplashAdFailed(VponAdRequest.VponErrorCode e) { heard.add(e.name()); }
        });
        return ad;
    }

    SplashAdData cached(String url) {
        // Storing the bytes first means the returned data refers to a creative that is already on
        // disk.
        new CacheStore(app, "splash").store(url, new ByteArrayInputStream(AdServer.PNG.toByteArray()));
        SplashAdData data = new SplashAdData();
        data.creativeUrl = url;
        return data;
    }

    static void seconds(int n) {
        // idleFor moves Robolectric's main looper clock forward and runs the tasks that fall due,
        // so countdowns fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(n));
    }

    @Test
    public void showsCachedSplashUntilItsTimeIsUp() throws Exception {
        // The metadata is saved under the SHA-1 of the key "sp1"; show then displays this cached
        // image at once while a fresh request for "sp1" still goes to the server.
        new MetaDataCache(app, "splash", Sha1Util.sha1("sp1")).save(cached(ads.url("/media/old.png")));
        splash("sp1", container).show(new AdRequestOptions(), 2);
        assertTrue(container.getChildAt(0) instanceof ImageView);
        BannerAdTest.await(() -> ads.hit("/sdk/ad?key=sp1&format=sp"));
        // Two seconds later the display time of 2 has run out, so the view is gone and the
        // listener has heard "present" and then "dismissed".
        seconds(2);
        assertEquals(0, container.getChildCount());
        assertEquals(List.of("present", "dismissed"), heard);
    }

    @Test
    public void countsDownOnceASecondAndEndsAtZero() {
        AdProvider c = splash("sp2", container).controller;
        // Starts at 3 and steps 3, 2, 1, 0 one second at a time; the view stays at 1 and is
        // removed at 0, and the five extra seconds show no second "dismissed".
        AdViewFactory.setRemainingSeconds(c, 3);
        AdViewFactory.showSplashAd(c, null, null, cached(ads.url("/media/given.png")), true);
        seconds(1);
        assertEquals(2, AdViewFactory.getRemainingSeconds(c));
        seconds(1);
        assertEquals(1, AdViewFactory.getRemainingSeconds(c));
        assertEquals(1, container.getChildCount());
        seconds(1);
        assertEquals(0, AdViewFactory.getRemainingSeconds(c));
        assertEquals(0, container.getChildCount());
        seconds(5);
        assertEquals(List.of("present", "dismissed"), heard);
    }

    @Test
    public void freshAdIsCachedForTheNextLaunch() throws Exception {
        splash("sp3", container).show(new AdRequestOptions(), 1);
        // There is no cache for "sp3" yet, so this launch shows nothing and reports only
        // "dismissed", while the ad fetched in the background is stored.
        assertEquals(List.of("dismissed"), heard);
        MetaDataCache cache = new MetaDataCache(app, "splash", Sha1Util.sha1("sp3"));
        CacheStore store = new CacheStore(app, "splash");
        // Waits until the metadata exists and the stored file has the full PNG length, so a partly
        // written file does not count.
        BannerAdTest.await(() -> cache.exists() && store.get(cache.load().creativeUrl) != null
                && store.get(cache.load().creativeUrl).length() == AdServer.PNG.size());
        assertTrue(cache.load().creativeUrl.startsWith(ads.url("/media/splash-")));
        assertArrayEquals(AdServer.PNG.toByteArray(), Files.readAllBytes(store.get(cache.load().creativeUrl).toPath()));
        // Also waits until no file whose name starts with "pelvarix-video-tmp" is left in the
        // store directory.
        BannerAdTest.await(() -> store.getDirectory().list((dir, name) -> name.startsWith("pelvarix-video-tmp")).length == 0);
        FrameLayout next = new FrameLayout(app);
        // A second launch with the same key now finds the saved ad and shows it as an ImageView.
        splash("sp3", next).show(new AdRequestOptions(), 1);
        assertTrue(next.getChildAt(0) instanceof ImageView);
    }

    @Test
    public void failedRequestReachesTheListener() throws Exception {
        // AdServer maps "nofill" to status code -3, which reaches the listener as NO_FILL, and
        // nothing is saved for that key.
        splash("nofill", container).show(new AdRequestOptions(), 1);
        BannerAdTest.await(() -> heard.contains("NO_FILL"));
        assertFalse(new MetaDataCache(app, "splash", Sha1Util.sha1("nofill")).exists());
    }
}
