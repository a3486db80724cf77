/*
 * Tests the in-read video ad against the local ad and VAST server, using Robolectric's media
 * player shadow with a 10 s clip. load attaches the ad to an activity and waits for the first
 * callback. play supplies a surface and waits for playback, and frame advances the clock and
 * triggers a surface update. Assertions check VAST tracking pings and the measurement session's
 * event list together. Further tests cover full screen, mute and replay, the VAST parser, wrapper
 * limits, error code mapping, player and surface release, and the visibility rule for playing.
 */
package pelvarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelvarix.BannerAdTest.await;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;

import com.evrerio.ads.R;
import com.evrerio.ads.VponAdActivity;
import com.evrerio.ads.VponAdListener;
import com.evrerio.ads.VponAdRequest;
import com.evrerio.ads.VponInReadAd;
import com.evrerio.view.VponVideoView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import adserver.AdServer;

import omid.adsession.AdSessionImpl;

@RunWith(RobolectricTestRunner.class)
public class InReadAdTest extends AdServerTestBase {
    /**
     * The clip is 10000 ms long with no preparation delay. The quartile and completion times in
     * the tests follow from this length.
     */
    final ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(10000, 0);
    final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The base class's @Before runs first, so the server and its URL already exist here.
        // Registering the clip under the video URL lets the shadow player prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ads.url("/media/ad.mp4")), media);
    }

    /** Loads an in-read ad shown in an activity, as an app does; the measurement script is cached. */
    InReadAdController load(String key, String query) throws Exception {
        // The query after /vast chooses how the server answers, for example how many wrapper
        // layers it returns or whether it answers with JSON.
        AbsSspController.sspUrl = ads.url("/vast" + query);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.getSharedPreferences("_vpon_0pen_measurement", 0).edit().putLong("_vpon_JS_last_check_time",
                System.currentTimeMillis()).putString("_vpon_Js", AdServer.OM_JS).commit();
        VponInReadAd ad = new VponInReadAd(host, key);
        // Shown as an app would show it, so the ad is attached to a window before loading.
        host.setContentView(ad);
        ad.setAdListener(new VponAdListener() {
            @Override public void onAdLoaded() { heard.add("loaded"); }
            @Override public void onAdFailedToLoad(VponAdRequest.VponErrorCode e) { heard.add(e.name()); }
        });
        ad.loadAd(new VponAdRequest());
        // Waits for the first callback, whether loaded or an error.
        await(() -> !heard.isEmpty());
        return (InReadAdController) ad.controller;
    }

    /** The texture gets its surface; the prepared video then plays while visible. */
    static InReadAdController play(InReadAdController c) throws Exception {
        c.videoView.videoTexture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 320);
        await(() -> c.videoView.mediaPlayer.isPlaying());
        return c;
    }

    /** Plays on for ms, then renders a frame. */
    static void frame(VponVideoView v, long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
        v.videoTexture.getSurfaceTextureListener().onSurfaceTextureUpdated(null);
    }

    /**
     * Waits for each tracking path in turn, so each gets its own 5 s.
     */
    void pinged(String... paths) throws InterruptedException {
        for (String p : paths) await(() -> ads.hit("/track/vast/" + p));
    }

    /**
     * Reads the events that the measurement session created for the controller has published.
     */
    static List<String> om(InReadAdController c) {
        return ((AdSessionImpl) ((MeasurementAdSession) c.createViewability()).adSession).publisher.events;
    }

    @Test
    public void loadsAndPlaysInline() throws Exception {
        // Three requests reach the server before playback starts. The wrapper layers add their own
        // impression ping.
        InReadAdController c = load("om", "?wrap=2&json=1");
        assertEquals("[loaded]", heard.toString());
        assertEquals(3, ads.hits.size());
        assertSame(c.videoView, c.inReadAd.getChildAt(0));
        play(c);
        pinged("start", "impression", "wrapper-impression");
        assertEquals(List.of("loaded", "sessionStart", "impression", "start"), om(c));
    }

    @Test
    public void tracksPlayback() throws Exception {
        InReadAdController c = play(load("om", ""));
        // Position goes 3000 (first quartile at 2500, then paused), held through 5000 ms of pause,
        // then 6000 (midpoint at 5000), 8000 (third quartile at 7500) and 11000 (past the 10000 ms
        // end, complete).
        frame(c.videoView, 3000);
        c.inReadAd.pause();
        frame(c.videoView, 5000);
        c.inReadAd.resume();
        frame(c.videoView, 3000);
        frame(c.videoView, 2000);
        frame(c.videoView, 3000);
        pinged("firstQuartile", "pause", "resume", "midpoint", "thirdQuartile", "complete");
        assertEquals(List.of("loaded", "sessionStart", "impression", "start", "firstQuartile", "pause", "resume",
                "midpoint", "thirdQuartile", "complete"), om(c));
        assertEquals(View.VISIBLE, c.videoView.completeView.getVisibility());
    }

    @Test
    public void entersAndExitsFullScreen() throws Exception {
        InReadAdController c = play(load("om", ""));
        // Tapping the playing video starts the full screen activity. Its intent names the
        // controller under the extra checked below.
        c.videoView.videoTexture.performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("StandIn", intent.getStringExtra("k3y_vp0n_controller_"));
        ActivityController<VponAdActivity> full = Robolectric.buildActivity(VponAdActivity.class, intent).setup();
        VponVideoView view = (VponVideoView) full.get().contentView;
        // Full screen reuses the inline player rather than opening the clip again.
        assertSame(c.videoView.mediaPlayer, view.mediaPlayer);
        frame(view, 1000);
        // About 1000 ms in, short of the 2500 ms first quartile.
        assertFalse(view.firstQuartileReached);
        Configuration portrait = new Configuration(full.get().getResources().getConfiguration());
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        full.configurationChange(portrait);
        int width = DeviceInfo.getInstance(c.getContext()).getDisplayMetrics().widthPixels;
        // In portrait the test expects the texture's height to be set to the display width.
        assertEquals(width, view.videoTexture.getLayoutParams().height);
        // Back ends full screen and returns to the inline view, where playback carries on. Both
        // full screen pings are sent.
        full.get().onBackPressed();
        assertTrue(full.get().isFinishing());
        assertFalse(c.fullScreen);
        assertTrue(c.videoView.mediaPlayer.isPlaying());
        pinged("fullscreen", "exitFullscreen");
        assertTrue(om(c).contains("playerStateChange"));
    }

    @Test
    public void mutesReplaysAndClicksThrough() throws Exception {
        InReadAdController c = play(load("om", ""));
        VponVideoView v = c.videoView;
        // The first tap unmutes, so playback starts muted. The second tap mutes again.
        v.audioSwitchButton.performClick();
        assertFalse(v.mediaPlayer.isMuted());
        v.audioSwitchButton.performClick();
        assertTrue(v.mediaPlayer.isMuted());
        // 11000 ms runs past the clip's end. A tap on the controls then replays, sending rewind,
        // and a tap on the end card opens the landing URL.
        frame(v, 11000);
        v.controlsView.performClick();
        assertTrue(v.mediaPlayer.isPlaying());
        v.endCardView.performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ads.url("/land/video"), open.getDataString());
        pinged("unmute", "mute", "rewind", "click");
        assertTrue(om(c).containsAll(List.of("volumeChange", "adUserInteraction")));
    }

    @Test
    public void vastParserAddsEachLayerToTheAd() throws Exception {
        VastAd ad = new VastAd();
        // parseVast hands back the ad it was given, so each layer is added to one object.
        // Impressions from both layers go into the tracking URLs in order, while impressions stays
        // empty.
        assertSame(ad, new VastParser("<VAST><Ad><Wrapper><AdSystem>W</AdSystem><VASTAdTagURI> next </VASTAdTagURI>"
                + "<Impression>i1</Impression></Wrapper></Ad></VAST>").parseVast(ad));
        new VastParser("<VAST><Ad id=\"7\"><InLine><AdSystem>S</AdSystem><Impression>i2</Impression>"
                + "<AdVerifications><Verification vendor=\"v\"><JavaScriptResource>http://h/v.js</JavaScriptResource>"
                + "<VerificationParameters>p</VerificationParameters></Verification></AdVerifications>"
                + "<Tracking event=\"progress\" offset=\"5\">t5</Tracking><ClickThrough>land</ClickThrough>"
                + "<ClickTracking>ct</ClickTracking><MediaFile type=\"video/webm\">a.webm</MediaFile>"
                + "<MediaFile type=\"video/mp4\">b.mp4</MediaFile></InLine></Ad></VAST>").parseVast(ad);
        assertEquals("next", ad.getAdId());
        assertEquals("S", ad.getAdSystem());
        assertEquals(List.of("i1", "i2"), ad.getTrackingUrls());
        assertEquals(List.of(), ad.impressions);
        // The mp4 file is chosen over the webm one that comes before it.
        assertEquals("b.mp4", ad.getCreative().getMediaUrl());
        assertEquals("t5", ad.getTrackingEvents("progress").get(0).getUrl());
        assertEquals("land", ad.getTrackingEvents("ClickThrough").get(0).getUrl());
        assertEquals(List.of("ct"), ad.getClickTrackers());
        Verification verification = ad.getVerification();
        assertEquals("v p [http://h/v.js]", verification.getVendorKey() + " " + verification.getVerificationParameters()
                + " " + verification.getVerificationUrl());
        // A VAST document with no Ad gives null, while broken XML throws IOException.
        assertNull(new VastParser("<VAST version=\"3.0\"/>").parseVast(new VastAd()));
        assertThrows(IOException.class, () -> new VastParser("<VAST><Ad></VAST>").parseVast(new VastAd()));
    }

    @Test
    public void wrapperChainPastFiveIsNoFill() throws Exception {
        load("loop", "");
        assertEquals("[NO_FILL]", heard.toString());
        synchronized (ads.hits) {
            // Six /vast requests and then the chain stops with NO_FILL and an error 302 ping,
            // matching the test name's limit of five.
            assertEquals(6, ads.hits.stream().filter(h -> h.startsWith("/vast")).count());
        }
        pinged("error?e=302");
    }

    @Test
    public void emptyVastIsNoFill() throws Exception {
        load("nofill", "?json=1");
        assertEquals("[NO_FILL]", heard.toString());
    }

    @Test
    public void playerErrorsMapToVastCodes() throws Exception {
        // The shadow player raises an error 1000 ms in, so the 2000 ms frame reaches it. That
        // error maps to 402.
        media.scheduleErrorAtOffset(1000, 1, -1004);
        InReadAdController c = play(load("k", ""));
        frame(c.videoView, 2000);
        pinged("error?e=402");
        c.videoListener.onError(-1007);
        pinged("error?e=405");
        // Cleared so the repeated 405 ping can only come from the call that follows.
        ads.hits.clear();
        c.videoListener.onError(-110);
        pinged("error?e=405");
        c.videoListener.onError(1);
        pinged("error?e=400");
    }

    @Test
    public void unreadableVideoTakesTheAdDown() throws Exception {
        // Setting the data source now throws. The ad reports NETWORK_ERROR and hides itself.
        ShadowMediaPlayer.addException(DataSource.toDataSource(ads.url("/media/ad.mp4")), new IOException("unreadable"));
        InReadAdController c = load("k", "");
        await(() -> heard.contains("NETWORK_ERROR"));
        assertEquals(View.GONE, c.inReadAd.getVisibility());
    }

    @Test
    public void newVideoReleasesOldPlayerAndDestroyedSurfaceIsReleased() throws Exception {
        VponVideoView v = play(load("k", "")).videoView;
        VponMediaPlayer old = v.mediaPlayer;
        // A new path releases the old player, which the shadow shows as END. A destroyed texture
        // returns true, and the surface is released.
        v.setVideoPath(ads.url("/media/ad.mp4"));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(old).getState());
        Surface surface = v.surface;
        assertTrue(v.videoTexture.getSurfaceTextureListener().onSurfaceTextureDestroyed(null));
        assertFalse(surface.isValid());
    }

    @Test
    public void videoViewWithoutPlayerOrListenerTakesSurfaceAndTaps() {
        // Inflated with no controller, player or listener: taking a surface and taps must not
        // throw.
        VponVideoView v = (VponVideoView) LayoutInflater.from(app).inflate(R.layout.vpon_inread_ad_container, null);
        v.videoTexture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 320);
        assertTrue(v.surfaceReady);
        v.videoTexture.performClick();
        v.moreButton.performClick();
    }

    @Test
    public void videoViewResizedBackTo320TakesDesignSizes() {
        VponVideoView v = (VponVideoView) LayoutInflater.from(app).inflate(R.layout.vpon_inread_ad_container, null);
        v.layout(0, 0, 480, 300);
        // 128 matches 85 × 480 / 320 = 127.5 rounded. Laying out again at 320 restores the 85
        // design size.
        assertEquals(128, v.moreButton.getLayoutParams().width);
        v.layout(0, 0, 320, 300);
        assertEquals(85, v.moreButton.getLayoutParams().width);
    }

    @Test
    public void playsOnlyWhileHalfVisible() throws Exception {
        InReadAdController c = play(load("k", ""));
        // Just under half visible pauses the video, and exactly 50 resumes it, so the bound is
        // inclusive.
        c.layoutListener.onAdSizeChanged(49.9, null);
        assertFalse(c.videoView.mediaPlayer.isPlaying());
        c.layoutListener.onAdSizeChanged(50, null);
        assertTrue(c.videoView.mediaPlayer.isPlaying());
    }
}
