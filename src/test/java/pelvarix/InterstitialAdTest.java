/*
 * Robolectric tests that run an InterstitialController against the local AdServer inherited from
 * AdServerTestBase. loaded() builds the controller, attaches a listener that records "loaded" and
 * "closed", and requests an ad. It then finishes the page load by hand. The tests check where the
 * WebView sits, that the full-screen activity starts once and takes the same view, how properties
 * sent through the JavaScript bridge reach that activity, and that three different close paths
 * each end the activity and report one close.
 */
package pelvarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelvarix.BannerAdTest.await;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evrerio.ads.R;
import com.evrerio.ads.VponAdActivity;
import com.evrerio.ads.VponAdListener;
import com.pelvarix.widget.PelvarixActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest extends AdServerTestBase {
    /**
     * Listener events in arrival order. The field lasts for a whole test method, so the loop in
     * closeButtonPageAndBackCloseIt keeps adding to it, and each pass checks the running total of
     * "closed".
     */
    final List<String> heard = new ArrayList<>();

    InterstitialController loaded() throws Exception {
        InterstitialController c = (InterstitialController) AdViewFactory.createControllerByType("_vpon_ctrl_interstitial", app, "k1");
        c.adListener = new VponAdListener() {
            @Override public void onAdLoaded() { heard.add("loaded"); }
            @Override public void onAdClosed() { heard.add("closed"); }
        };
        c.loadAd(new AdRequestOptions(), null);
        // loadAd returns before the ad server has answered, so the test waits until adResponse is
        // set before touching the WebView.
        await(() -> c.adResponse != null);
        // Robolectric's shadow WebView does not load pages or call its client, so onPageFinished
        // is called directly with the last loaded URL; the adReady and "loaded" checks in the
        // tests come after this call.
        shadowOf(c.webView).getWebViewClient().onPageFinished(c.webView, shadowOf(c.webView).getLastLoadedUrl());
        return c;
    }

    static VponNativeBridge bridge(InterstitialController c) {
        // The interface is registered under "_vpon_android", the object that MRAID_JS reads as
        // w._vpon_android, so calling it here does what creative script would do.
        return (VponNativeBridge) shadowOf(c.webView).getJavascriptInterface("_vpon_android");
    }

    @Test
    public void loadsIntoItsContainer() throws Exception {
        InterstitialController c = loaded();
        // The controller asks for format "mi"; AdServer answers any format other than "na" or "sp"
        // with a /creative/<id>.html Location, which the check on the loaded URL relies on.
        assertTrue(ads.hit("/sdk/ad?key=k1&format=mi"));
        RelativeLayout container = (RelativeLayout) c.getView();
        assertSame(c.webView, container.getChildAt(0));
        assertTrue(shadowOf(c.webView).getLastLoadedUrl().contains("/creative/"));
        assertTrue(c.adReady);
        await(() -> heard.contains("loaded"));
    }

    @Test
    public void showsOnceInItsActivity() throws Exception {
        InterstitialController c = loaded();
        // Both calls are made, but only one activity start may be recorded; the null from the
        // second getNextStartedActivity proves there was no second launch.
        AdViewFactory.enableFullscreen(c);
        AdViewFactory.disableFullscreen(c);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PelvarixActivity.class.getName(), intent.getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
        AdUtils.verifyActivityConfig(app, PelvarixActivity.class);
        AdUtils.verifyActivityConfig(app, VponAdActivity.class);
        // The intent names PelvarixActivity, and the result is assigned to VponAdActivity, so
        // PelvarixActivity extends VponAdActivity.
        VponAdActivity activity = Robolectric.buildActivity(PelvarixActivity.class, intent).setup().get();
        assertSame(c.getView(), ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        // Once the activity has taken the controller named in this extra, looking that name up
        // again gives null.
        assertNull(AdViewFactory.createController(intent.getStringExtra("k3y_vp0n_controller_")));
        // useCustomClose true is expected to hide the default close button, and forceOrientation
        // landscape is expected to set the requested orientation, as the next two assertions
        // check.
        bridge(c).setInitialProperties("{expandProperties:{useCustomClose:true},orientationProperties:{forceOrientation:landscape}}");
        assertEquals(View.GONE, activity.findViewById(R.id.vpon_interstitial_default_close_btn).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // AdServer's Pelvarix-Imp header points at /track/imp/<id>, so a hit there shows the
        // impression was sent after the ad was shown.
        await(() -> ads.hit("/track/imp/"));
    }

    @Test
    public void closeButtonPageAndBackCloseIt() throws Exception {
        for (int way = 0; way < 3; way++) {
            InterstitialController c = loaded();
            // Each pass loads a new controller and builds a VponAdActivity from the intent it
            // starts, then closes it with the button, the bridge or back.
            AdViewFactory.disableFullscreen(c);
            VponAdActivity activity = Robolectric.buildActivity(VponAdActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            if (way == 0) activity.findViewById(R.id.vpon_interstitial_default_close_btn).performClick();
            else if (way == 1) bridge(c).close();
            else activity.onBackPressed();
            // Runs any work posted to the main looper so the close has finished before isFinishing
            // and the close count are checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.isFinishing());
            assertEquals(way + 1, Collections.frequency(heard, "closed"));
        }
    }
}
