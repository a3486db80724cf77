/*
 * Robolectric tests for NativeAdController against the local AdServer. load() creates a controller
 * by type and registers a listener that appends each parsed NativeAdData to loaded. reload()
 * requests again and waits until that list grows. The tests check the fields parsed from the
 * native Location query that AdServer builds, how a view is registered and clicked, the
 * measurement session for key "om", field-by-field fallback when parsing a URI, and that
 * impressions and clicks are sent only once per load.
 */
package pelvarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelvarix.BannerAdTest.await;

import android.app.Activity;
import android.net.Uri;
import android.widget.Button;
import android.widget.FrameLayout;

import com.evrerio.ads.VponMediaView;
import com.evrerio.ads.VponNativeAd;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import omid.adsession.AdSessionImpl;

@RunWith(RobolectricTestRunner.class)
public class NativeAdTest extends AdServerTestBase {
    /**
     * One entry per completed load; reload() uses its size to tell when a new load has arrived.
     */
    final List<VponNativeAd.NativeAdData> loaded = new ArrayList<>();

    NativeAdController load(String key) throws Exception {
        NativeAdController c = (NativeAdController) AdViewFactory.createControllerByType("_vpon_ctrl_native", app, key);
        AdViewFactory.setNativeAdListener(c, loaded::add);
        return reload(c);
    }

    NativeAdController reload(NativeAdController c) throws Exception {
        // The size is taken before the request, so the await waits for a new entry and is not
        // satisfied by an earlier one.
        int n = loaded.size();
        AdViewFactory.showNativeAd(c, new AdRequestOptions(), null, new VponNativeAd.NativeAdData());
        await(() -> loaded.size() > n);
        return c;
    }

    int hits(String prefix) {
        // The hit list is a Collections.synchronizedList, which must be locked by hand while it is
        // streamed, because the server thread may add to it at the same time.
        synchronized (ads.hits) {
            return (int) ads.hits.stream().filter(h -> h.startsWith(prefix)).count();
        }
    }

    @Test
    public void loadsAndParsesNativeAd() throws Exception {
        NativeAdController c = load("k1");
        assertTrue(ads.hit("/sdk/ad?key=k1&format=na"));
        VponNativeAd.NativeAdData d = loaded.get(0);
        // These values mirror the query AdServer puts on its "na" Location: title, body,
        // action_name, social_c, icon_w 64, cover_h 627, r_v 4.5 and r_s 5.
        assertEquals("Stand-in title", d.title);
        assertEquals("Stand-in body", d.body);
        assertEquals("Install", d.callToAction);
        assertEquals("1k likes", d.socialContent);
        assertEquals(64, d.icon.width);
        assertTrue(d.icon.url.endsWith("/media/icon.png"));
        assertEquals(627, d.coverImage.height);
        assertEquals(d.coverUrl, d.coverImage.url);
        assertEquals(4.5, d.ratingValue, 0);
        assertEquals(5, d.ratingScale, 0);
        assertTrue(c.linkUrl.contains("/land/"));
        // The two URLs come from the thr_track and tr0 parameters.
        assertEquals(2, c.thirdPartyTrackingUrls.size());
    }

    @Test
    public void viewClickTrackingAndMeasurement() throws Exception {
        long now = System.currentTimeMillis();
        // These values are stored before load("om") so they are already in place when that
        // controller starts; AdServer adds its om parameter only for keys in measuredKeys, which
        // by default holds "om".
        app.getSharedPreferences("_vpon_0pen_measurement", 0).edit().putLong("_vpon_JS_last_check_time", now).putString("_vpon_Js", "omid").commit();
        NativeAdController c = load("om");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout view = new FrameLayout(activity);
        Button button = new Button(activity);
        VponMediaView media = new VponMediaView(activity);
        view.addView(button);
        view.addView(media);
        activity.setContentView(view);
        c.setView(view);
        // After setView, a Button inside the registered view is no longer clickable, while the
        // VponMediaView click below still opens the ad's link.
        assertFalse(button.isClickable());
        media.performClick();
        assertEquals(c.linkUrl, shadowOf(app).getNextStartedActivity().getDataString());
        // Waits until the impression, both third-party trackers and the click have each been hit
        // exactly once.
        await(() -> sentTimes(1));
        MeasurementAdSession om = (MeasurementAdSession) c.adPresenter;
        AdSessionImpl session = (AdSessionImpl) om.adSession;
        assertTrue(session.started);
        assertSame(view, session.getAdView());
        assertTrue(om.impressionFired);
        c.destroy();
        // Destroying the controller ends the session, so the publisher has recorded start,
        // impression and finish in that order.
        assertEquals(List.of("sessionStart", "impression", "sessionFinish"), session.publisher.events);
    }

    @Test
    public void parseFallsBackFieldByField() {
        // Built directly with no network; the URI below exercises each fallback. The empty title
        // keeps "kept", the non-numeric icon_h gives 128, the missing cover_w gives 1200, the
        // empty cover_h gives 627, and r_s=5 with no r_v gives 5 for both rating value and scale.
        NativeAdController c = new NativeAdController(app, "k");
        c.nativeAdData = new VponNativeAd.NativeAdData();
        c.nativeAdData.setTitle("kept");
        VponNativeAd.NativeAdData d = c.parseNativeAdData(Uri.parse(
                "http://h/?title=&icon_url=i&icon_w=64&icon_h=x&cover_url=c&cover_h=&r_s=5&thr_track=t&tr0=ftp://f&tr1=HTTP://u&tr10=http://z"));
        assertEquals("kept", d.title);
        assertEquals(64, d.icon.width);
        assertEquals(128, d.icon.height);
        assertEquals(1200, d.coverImage.width);
        assertEquals(627, d.coverImage.height);
        assertEquals(5, d.ratingValue, 0);
        assertEquals(5, d.ratingScale, 0);
        // The ftp tr0 entry is dropped, the upper-case HTTP entry is kept, and tr10 is not picked
        // up; tr2 through tr9 are absent from the URI.
        assertEquals(List.of("t", "HTTP://u"), c.thirdPartyTrackingUrls);
    }

    boolean sentTimes(int n) {
        // All four counts must equal n together, so one duplicate or missing request on any path
        // fails the check.
        return hits("/track/imp/") == n && hits("/track/thr/") == n && hits("/track/tr0/") == n && hits("/track/clk/") == n;
    }

    @Test
    public void impressionTrackingAndClickOncePerLoad() throws Exception {
        NativeAdController c = load("k1");
        // Each load calls sendImpression and handleClick twice, but only one of each may be
        // counted, so the totals go from 1 to 2 across two loads.
        for (int load = 1; load <= 2; load++) {
            c.sendImpression();
            c.sendImpression();
            c.handleClick();
            c.handleClick();
            // Copied into a local because the lambda needs an effectively final value.
            int n = load;
            await(() -> sentTimes(n));
            if (load == 1) reload(c);
        }
        // Gives any late duplicate request time to arrive before the final count is taken.
        Thread.sleep(300);
        assertTrue(sentTimes(2));
        // A reload replaces the third-party list instead of adding to it, so it still holds two
        // URLs.
        assertEquals(2, c.thirdPartyTrackingUrls.size());
    }
}
