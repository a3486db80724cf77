/*
 * Tests banner loading end to end against a local ad server. load builds a controller, records
 * listener callbacks in heard and waits for a response or a callback; pageReady then finishes the
 * page. The tests check the request format, failure mapping, refresh timing, script injection and
 * caching, exposure tracking, the JavaScript bridge, measurement sessions and cookies. Smaller
 * unit checks cover cookie domains, status code mapping and header parsing. setUp seeds both
 * script caches, and tearDown cancels every refresh timer before the server closes.
 */
package pelvarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceResponse;
import android.widget.FrameLayout;

import com.evrerio.ads.VponAdListener;
import com.evrerio.ads.VponAdRequest.VponErrorCode;
import com.evrerio.ads.VponBanner;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

import okhttp3.Headers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adserver.AdServer;

import omid.adsession.AdSessionImpl;
import omid.adsession.Owner;
import omid.internal.SessionRegistry;

@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {
    AdServer ads;
    Context ctx;
    /**
     * Callbacks in arrival order: "loaded", "closed", or the error code name.
     */
    final List<String> heard = new ArrayList<>();
    /**
     * Controllers whose refresh timers tearDown cancels, so refreshes do not outlive a test and
     * hit a closed server.
     */
    final List<BannerController> made = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        ads = AdServer.start();
        AbstractAdController.adServerUrl = ads.url("/sdk/ad");
        ctx = RuntimeEnvironment.getApplication();
        // Stores each script with a check time of now, so each cache starts out fresh.
        // servesAndCachesMraidScript clears the mraid one to force a fetch.
        for (String prefs : new String[]{"_vp0n_mraid", "_vpon_0pen_measurement"}) {
            ctx.getSharedPreferences(prefs, 0).edit().putLong("_vpon_JS_last_check_time", System.currentTimeMillis())
                    .putString("_vpon_Js", prefs.equals("_vp0n_mraid") ? AdServer.MRAID_JS : AdServer.OM_JS).commit();
        }
    }

    @After
    public void tearDown() throws Exception {
        made.forEach(BannerController::cancelRefreshTimer);
        ads.close();
    }

    /**
     * Counting heard before loadAd lets the wait end on a failure callback as well as on a
     * response, so failing loads also return here.
     */
    BannerController load(String key, String size) throws Exception {
        BannerController c = (BannerController) AdViewFactory.createBannerAdapter(new VponBanner(ctx, key, size));
        made.add(c);
        c.adListener = new VponAdListener() {
            @Override public void onAdLoaded() { heard.add("loaded"); }
            @Override public void onAdFailedToLoad(VponErrorCode e) { heard.add(e.name()); }
            @Override public void onAdClosed() { heard.add("closed"); }
        };
        int before = heard.size();
        c.loadAd(new AdRequestOptions(), null);
        await(() -> c.adResponse != null || heard.size() > before);
        return c;
    }

    /**
     * Gives a condition about 5 s (250 × 20 ms), draining the main looper each round so posted
     * work runs. The final assert fails the test on timeout.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The page loads with mraid.js asked for, so the bridge is ready. */
    String pageReady(BannerController c) throws Exception {
        VponWebViewClient client = (VponWebViewClient) shadowOf(c.webView).getWebViewClient();
        WebResourceResponse script = client.interceptResource("mraid.js");
        client.onPageFinished(c.webView, c.adResponse.getBannerUrl());
        shadowOf(Looper.getMainLooper()).idle();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        script.getData().transferTo(out);
        return out.toString();
    }

    /**
     * Server threads add to hits while tests read them, so the read holds the list's lock.
     */
    long count(String prefix) {
        synchronized (ads.hits) {
            return ads.hits.stream().filter(h -> h.startsWith(prefix)).count();
        }
    }

    @Test
    public void loadsAndShowsBanner() throws Exception {
        BannerController c = load("k1", "320x50");
        // The query carries the key, the size as format, the SDK version string and the app's
        // package name.
        assertTrue(ads.hit("/sdk/ad?key=k1&format=320x50&sdk=pelvarix-sdk-a-v5.0.4&app=com.alvonor.habingoAD"));
        // takeRequest hands back the first recorded request, which is this ad request.
        assertTrue(ads.server.takeRequest().getHeader("User-Agent").endsWith("(Mobile; pelvarix-sdk-a-v5.0.4)"));
        assertEquals(c.webView, c.banner.getChildAt(0));
        assertEquals(View.VISIBLE, c.banner.getVisibility());
        assertEquals(c.adResponse.getBannerUrl(), shadowOf(c.webView).getLastLoadedUrl());
        assertTrue(c.adResponse.getBannerUrl().contains("/creative/"));
        // Nothing is heard yet: loaded is reported only once the page finishes.
        assertTrue(heard.isEmpty());
        pageReady(c);
        assertEquals(List.of("loaded"), heard);
    }

    @Test
    public void reportsFailures() throws Exception {
        // The three failures are a null size, the "nofill" key and a server that is down. They
        // map, in order, to the three codes asserted below.
        load("k1", null);
        load("nofill", "320x50");
        ads.server.shutdown();
        load("k1", "320x50");
        assertEquals(List.of("INVALID_REQUEST", "NO_FILL", "NETWORK_ERROR"), heard);
    }

    @Test
    public void refreshesUntilPaused() throws Exception {
        BannerController c = (BannerController) AdViewFactory.createBannerAdapter(new VponBanner(ctx, "k1", "320x50"));
        // The 100 ms interval set here is replaced by the server's refresh time. One second from
        // the server becomes 1000 ms, which the wait below checks.
        c.refreshInterval = 100;
        ads.refreshSeconds = 1;
        c.loadAd(new AdRequestOptions(), null);
        await(() -> count("/sdk/ad") >= 3 && c.refreshInterval == 1000);
        Timer timer = c.refreshTimer;
        c.pause();
        assertNull(c.refreshTimer);
        // Timer.schedule throws IllegalStateException once a timer is cancelled, so this proves
        // pause cancelled the timer and did not just drop it.
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() { public void run() { } }, 1));
        assertTrue(shadowOf(c.webView).wasOnPauseCalled());
    }

    @Test
    public void pageReadyPushesMraidEnvironment() throws Exception {
        BannerController c = load("k1", "320x50");
        String script = pageReady(c);
        assertTrue(script.startsWith(AdServer.MRAID_JS));
        // The k1 response gets mraid.js alone. Compare the "om" key below, where the measurement
        // script is appended.
        assertFalse(script.contains("omidBridge"));
        assertTrue(c.adReady);
        assertTrue(shadowOf(c.webView).getLastEvaluatedJavascript().contains("_internal_android.onDeviceReady()"));
    }

    @Test
    public void servesAndCachesMraidScript() throws Exception {
        // The singleton client is dropped so a new one is built with host routing in place, and
        // the mraid cache is cleared so the script must be fetched.
        ads.routeHosts();
        RetrofitClient.instance = null;
        ctx.getSharedPreferences("_vp0n_mraid", 0).edit().clear().commit();
        BannerController c = load("om", "320x50");
        String script = pageReady(c);
        assertTrue(script.startsWith(AdServer.MRAID_JS));
        assertTrue(script.endsWith(AdServer.OM_JS));
        assertTrue(c.mraidInjected);
        // The fetched script is written to the cache asynchronously, so this waits for it.
        await(() -> AdServer.MRAID_JS.equals(ctx.getSharedPreferences("_vp0n_mraid", 0).getString("_vpon_Js", "")));
        assertTrue(ads.hit("/sdk/ad-mraid3.js?2"));
        // Dropped again so later tests do not reuse a client built with routing on.
        RetrofitClient.instance = null;
    }

    @Test
    public void exposureSendsImpressionAndClickOnce() throws Exception {
        BannerController c = load("k1", "320x50");
        pageReady(c);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Attaching the banner to a window at 320×50 makes it fully exposed. This triggers the
        // impression ping and the onImpression call into the page.
        activity.setContentView(c.banner, new ViewGroup.LayoutParams(320, 50));
        await(() -> count("/track/imp/") == 1);
        assertEquals(100, c.viewabilityPercent, 0.01);
        assertTrue(shadowOf(c.webView).getLastEvaluatedJavascript().contains("onImpression()"));
        VponNativeBridge bridge = (VponNativeBridge) shadowOf(c.webView).getJavascriptInterface("_vpon_android");
        String landing = ads.url("/land/1");
        // Click and open go through the bridge. The second onVisible is a repeat exposure, which
        // must not send a second impression.
        bridge.click();
        bridge.open(landing);
        c.onVisible();
        await(() -> count("/track/clk/") == 1);
        // The pause and the idle give any duplicate ping time to arrive before the counts are
        // checked.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count("/track/imp/"));
        assertEquals(1, count("/track/clk/"));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(landing, opened.getDataString());
    }

    @Test
    public void exposureShareLeavesOutCoveredPart() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        View ad = new View(activity);
        frame.addView(ad, new FrameLayout.LayoutParams(300, 250));
        frame.addView(new View(activity), new FrameLayout.LayoutParams(300, 50));
        activity.setContentView(frame);
        shadowOf(Looper.getMainLooper()).idle();
        List<Double> exposures = new ArrayList<>();
        AbsExposureListener listener = new AbsExposureListener(ad) {
            @Override public void onExposed() { exposures.add(getExposure()); }
            @Override public void onAdSizeChanged(double percent, android.graphics.Rect rect) { }
        };
        // Two triggers, yet one recorded value: exposure is reported once, not on every layout or
        // scroll event.
        listener.onGlobalLayout();
        listener.onScrollChanged();
        // The ad is 300×250 = 75000 px and the later sibling of 300×50 = 15000 px is drawn over
        // it, so (75000 − 15000) / 75000 = 80%.
        assertEquals(List.of(80.0), exposures);
        // Half of it clipped: the cover counts against the whole view, (37500 - 15000) / 75000.
        FrameLayout clip = new FrameLayout(activity);
        View half = new View(activity);
        clip.addView(half, new FrameLayout.LayoutParams(300, 250));
        clip.addView(new View(activity), new FrameLayout.LayoutParams(300, 50));
        frame.addView(clip, new FrameLayout.LayoutParams(300, 125, android.view.Gravity.BOTTOM));
        shadowOf(Looper.getMainLooper()).idle();
        new AbsExposureListener(half) {
            @Override public void onExposed() { exposures.add(getExposure()); }
            @Override public void onAdSizeChanged(double percent, android.graphics.Rect rect) { }
        }.onGlobalLayout();
        assertEquals(List.of(80.0, 30.0), exposures);
    }

    @Test
    public void secondPageLoadDropsTheFirstLoadsDelayedCheck() throws Exception {
        BannerController c = load("k1", "320x50");
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(c.banner);
        VponWebViewClient client = (VponWebViewClient) shadowOf(c.webView).getWebViewClient();
        client.onPageStarted(c.webView, ads.url("/creative/1.html"), null);
        // The wait is 3500 ms after the first start and 1500 ms after the second. delayDone still
        // being false shows the first start's pending check was dropped and the second's has not
        // come due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        client.onPageStarted(c.webView, ads.url("/creative/2.html"), null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(client.delayDone);
        assertTrue(heard.isEmpty());
        // Finishing the page reports loaded at once, without waiting for the delayed check.
        client.onPageFinished(c.webView, ads.url("/creative/2.html"));
        assertEquals(List.of("loaded"), heard);
    }

    @Test
    public void loadingAgainReplacesThePendingRefresh() throws Exception {
        BannerController c = (BannerController) AdViewFactory.createBannerAdapter(new VponBanner(ctx, "k1", "320x50"));
        made.add(c);
        c.refreshInterval = 1000;
        ads.refreshSeconds = 1;
        c.loadAd(new AdRequestOptions(), null);
        // Two loads in a row plus one refresh give three requests. A second live timer would add a
        // fourth at about the same time as the third, and the 500 ms wait below would catch it.
        c.loadAd(new AdRequestOptions(), null);
        await(() -> count("/sdk/ad") >= 3);
        Thread.sleep(500);
        assertEquals(3, count("/sdk/ad"));
    }

    @Test
    public void bridgeReachesControllerAndDevice() throws Exception {
        ctx = Robolectric.buildActivity(Activity.class).setup().get();
        BannerController c = load("k1", "320x50");
        VponNativeBridge bridge = (VponNativeBridge) shadowOf(c.webView).getJavascriptInterface("_vpon_android");
        List<AdResponse> changed = new ArrayList<>();
        c.addDataChangedListener(changed::add);
        // useCustomClose makes the response skippable and forceOrientation sets its format to
        // landscape. Listeners are told once, with the same response object.
        bridge.setInitialProperties("{\"expandProperties\":{\"useCustomClose\":true},\"orientationProperties\":{\"forceOrientation\":\"landscape\"}}");
        assertEquals(AdView.Orientation.LANDSCAPE, c.adResponse.getAdFormat());
        assertTrue(c.adResponse.isSkippable());
        assertEquals(List.of(c.adResponse), changed);
        assertEquals("{\"orientation\":\"portrait\",\"locked\":false}", bridge.getCurrentAppOrientation());
        assertTrue(bridge.getScreenSize().contains("setScreenSize(320,470)"));
        // All zeros, since this banner is never added to a layout here.
        assertEquals("{\"x\":0,\"y\":0,\"width\":0,\"height\":0}", bridge.getCurrentPosition());
        // supports answers "1" or "0" as strings, and an unknown feature gets "0".
        assertEquals("1", bridge.supports("calendar"));
        assertEquals("0", bridge.supports("vpaid"));
        assertEquals("0", bridge.supports("teleport"));
        assertEquals("", bridge.getLocation());
        bridge.playVideo(ads.url("/media/ad.mp4"));
        assertEquals("video/*", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getType());
        // With an end time the event opens as an ACTION_EDIT intent titled from the description.
        // Without one, only the begin time extra is set.
        bridge.createCalendarEvent("{\"description\":\"Sale\",\"start\":\"2026-12-24T10:00:00+08:00\",\"end\":\"2026-12-24T11:00:00+08:00\"}");
        Intent event = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, event.getAction());
        assertEquals("Sale", event.getStringExtra("title"));
        bridge.createCalendarEvent("{\"description\":\"Open\",\"start\":\"2026-12-24T10:00:00+08:00\"}");
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("Open", open.getStringExtra("title"));
        assertTrue(open.hasExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME));
        assertFalse(open.hasExtra(CalendarContract.EXTRA_EVENT_END_TIME));
        // The close is applied on the main thread, so the looper must run before the banner shows
        // GONE.
        bridge.close();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, c.banner.getVisibility());
    }

    @Test
    public void measurementSessionsStartImpressOnceAndFinish() throws Exception {
        BannerController c = load("om", "320x50");
        pageReady(c);
        // The page session wraps a measurement session that has already started, is bound to the
        // web view, leaves impressions to JavaScript and is registered.
        AdSessionImpl web = (AdSessionImpl) ((AbsOmController) c.pageSession).adSession;
        assertTrue(web.started);
        assertEquals(c.webView, web.getAdView());
        assertEquals(Owner.JAVASCRIPT, web.configuration.impressionOwner);
        assertTrue(SessionRegistry.instance.getSessions().contains(web));
        MeasurementAdSession s = new MeasurementAdSession(ctx, c.adResponse.getAppDetectionConfig().getAds().get(0));
        AdSessionImpl own = (AdSessionImpl) s.createAdSession();
        s.registerAdView(c.banner);
        s.startSession();
        // The second impression is ignored: the events hold one impression, between start and
        // finish.
        s.fireImpression();
        s.fireImpression();
        s.finishSession();
        assertEquals(List.of("sessionStart", "impression", "sessionFinish"), own.publisher.events);
        // Destroying finishes the page session, takes it out of the registry and drops the web
        // view.
        c.destroy();
        assertTrue(web.finished);
        assertFalse(SessionRegistry.instance.getSessions().contains(web));
        assertNull(c.webView);
    }

    @Test
    public void cookiesGoBothWays() throws Exception {
        load("k1", "320x50");
        // The first response set a guid cookie in the WebView cookie store. The first request
        // carried none (""), and the second carries the guid plus the cookie added here.
        String guid = CookieManager.getInstance().getCookie("localhost");
        assertTrue(guid.startsWith("Pelvarix-Guid="));
        CookieManager.getInstance().setCookie("localhost", "seen=1");
        load("k1", "320x50");
        assertEquals(List.of("", guid + "; seen=1"), ads.cookies);
        ads.routeHosts();
        RetrofitClient.instance = null;
        // With hosts routed, this address reaches the local server. The guid cookie is then stored
        // under the domain attribute it came with.
        AbstractAdController.adServerUrl = "https://api.adserver.example/sdk/ad";
        load("k2", "320x50");
        assertTrue(CookieManager.getInstance().getCookie(".adserver.example").startsWith("Pelvarix-Guid="));
        RetrofitClient.instance = null;
    }

    @Test
    public void cookieDomainAttributeIsCheckedWithoutFailing() {
        WebViewCookieJar jar = new WebViewCookieJar();
        // A leading dot in Domain is stripped, and the cookie is kept when the request host lies
        // within that domain. A foreign domain or a bare suffix such as .com is dropped without
        // throwing. An empty Domain falls back to the request host.
        assertEquals("adserver.example", jar.parseSetCookies("api.adserver.example", "/", "a=1; Domain=.adserver.example").get(0).domain());
        assertTrue(jar.parseSetCookies("api.adserver.example", "/", "a=1; Domain=other.example").isEmpty());
        assertTrue(jar.parseSetCookies("api.adserver.example", "/", "a=1; Domain=.com").isEmpty());
        assertEquals("api.adserver.example", jar.parseSetCookies("api.adserver.example", "/", "a=1; Domain=").get(0).domain());
    }

    @Test
    public void toErrorCodeGroupsStatusCodes() {
        AdLoadCallback callback = new AdLoadCallback(null);
        // The first entry of each row is the expected code name and the rest are status strings.
        // null, empty, "0" and unlisted values all go to NETWORK_ERROR. The status string is the
        // assert message, so a failure names it.
        String[][] groups = {{"NO_FILL", "-3", "-7", "-25", "-44", "-46", "-47"},
                {"INVALID_REQUEST", "-2", "-10", "-45", "-105", "-111", "-118", "-122"},
                {"INTERNAL_ERROR", "-1", "-12", "-101", "-112", "-117", "-124", "-199"},
                {"NETWORK_ERROR", null, "", "-11", "0", "-100", "-48"}};
        for (String[] group : groups) {
            for (int i = 1; i < group.length; i++) assertEquals(group[i], group[0], callback.toErrorCode(group[i]).name());
        }
    }

    @Test
    public void parseHeadersSetsOnlyUsableFields() {
        AdLoadCallback callback = new AdLoadCallback(null);
        // Unusable headers leave defaults: "30s" is not a number so the interval is 0, an empty
        // Location gives a null URL, "0" turns app detection off, and a missing block list comes
        // back empty.
        AdResponse bare = callback.parseHeaders(Headers.of("Location", "", "Pelvarix-Refresh-Time", "30s", "Pelvarix-Appd-On", "0"));
        assertEquals(0, bare.getRefreshInterval());
        assertNull(bare.getBannerUrl());
        assertNull(bare.getClickUrl());
        assertFalse(bare.isAppDetectionSwitch());
        assertTrue(bare.getAppDetectionBlockList().isEmpty());
        // The om JSON inside Location carries a verification list, which sets video detection. The
        // block list splits on ';'. Null headers give a null response.
        AdResponse full = callback.parseHeaders(Headers.of("Location", "http://a/c?om={\"t\":\"v\",\"v\":[{\"u\":[\"http://a/v.js\"],\"k\":\"k\",\"p\":\"p\"}]}",
                "Pelvarix-Refresh-Time", "45", "Pelvarix-Imp", "http://a/i", "Pelvarix-Clk", "http://a/k",
                "Pelvarix-Appd-On", "1", "Pelvarix-Appd-Bl", "a;b"));
        assertEquals(45, full.getRefreshInterval());
        assertEquals("http://a/i", full.getImpressionUrl());
        assertEquals("http://a/k", full.getClickUrl());
        assertTrue(full.isAppDetectionSwitch());
        assertEquals(List.of("a", "b"), full.getAppDetectionBlockList());
        assertTrue(full.hasVideoDetection());
        assertNull(callback.parseHeaders(null));
    }
}
