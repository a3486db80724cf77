/*
 * Loads one banner against the local ad server and prints the request the server saw, the parsed
 * response and the URL the web view loaded. It then finishes the page so the listener can fire.
 * The server URL must be set before the adapter is built and before loadAd, and the banner is
 * destroyed before the server closes.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evrerio.ads.VponAdListener;
import com.evrerio.ads.VponAdRequest;
import com.evrerio.ads.VponBanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adserver.AdServer;
import pelvarix.AbstractAdController;
import pelvarix.AdRequestOptions;
import pelvarix.AdViewFactory;
import pelvarix.BannerController;

/** Loads a banner from the stand-in ad server and prints what came back. */
@RunWith(RobolectricTestRunner.class)
public class BannerExample {
    @Test
    public void run() throws Exception {
        AdServer ads = AdServer.start();
        // The controller reads this static URL, so every later request goes to the local server.
        AbstractAdController.adServerUrl = ads.url("/sdk/ad");
        BannerController banner = (BannerController) AdViewFactory.createBannerAdapter(
                new VponBanner(RuntimeEnvironment.getApplication(), "demo-key", "320x50"));
        banner.adListener = new VponAdListener() {
            @Override public void onAdLoaded() { System.out.println("listener: onAdLoaded"); }
            @Override public void onAdFailedToLoad(VponAdRequest.VponErrorCode e) { System.out.println("listener: " + e); }
        };
        banner.loadAd(new AdRequestOptions(), null);
        // Polls at most 250 times at 20 ms each, about 5 s. Idling the main looper on each pass
        // lets callbacks posted by the load run. A failed load leaves adResponse null, and the
        // lines below would then throw.
        for (int i = 0; i < 250 && banner.adResponse == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("ad request:  " + ads.hits.get(0));
        System.out.println("ad response: " + banner.adResponse);
        System.out.println("web view:    " + shadowOf(banner.webView).getLastLoadedUrl());
        // Finishing the page by hand stands in for a browser finishing the load. This is what lets
        // onAdLoaded reach the listener.
        shadowOf(banner.webView).getWebViewClient().onPageFinished(banner.webView, banner.adResponse.getBannerUrl());
        shadowOf(Looper.getMainLooper()).idle();
        banner.destroy();
        ads.close();
    }
}
