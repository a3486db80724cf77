/*
 * Shows a full-screen interstitial. A received response loads into the web view, which is placed
 * in an inflated container with a close button. showInterstitialAd opens an activity that finds
 * this controller through a key registered under the ad type. adReady makes each loaded ad show
 * once. Closing, by the button or by destroy, finishes the activity, tells the listener, and
 * destroys the base state.
 */
package pelvarix;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.pelvarix.widget.PelvarixActivity;
import com.evrerio.ads.R;
import com.evrerio.ads.VponAdActivity;

public final class InterstitialController extends AbstractAdController {

    public OmEvents cachedRenderer = null;

    public InterstitialController(Context context, String licenseKey) {
        super(context, licenseKey);
    }

    public final ViewGroup createContentView() {
        final RelativeLayout contentView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.vpon_interstitial_ad_container, null, false);
        contentView.findViewById(R.id.vpon_interstitial_default_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VponLog.verbose("VponInterstitialController", "close clicked!!");
                // The close button goes through destroy, so the activity is finished and
                // onAdClosed is fired.
                destroy();
            }
        });
        return contentView;
    }

    @Override
    public void onAdReceived(AdResponse response) {
        super.onAdReceived(response);
        ViewGroup contentView = createContentView();
        setView(contentView);
        final VponWebView vponWebView = webView;
        if (vponWebView != null) {
            loadAdContent(vponWebView, response);
            // A view with a parent cannot be added to another ViewGroup, so the web view is taken
            // out of any earlier container first.
            ViewParent viewParent = vponWebView.getParent();
            VponLog.error("VponInterstitialController", "viewParent instanceOf ViewGroup ? " + (viewParent instanceof  ViewGroup));
            if (viewParent instanceof ViewGroup) ((ViewGroup) viewParent).removeView(vponWebView);
            // Index 0 is drawn first, so views later in the container, such as the close button,
            // sit on top of the ad.
            contentView.addView(vponWebView, 0);
        }
        // The exposure listener watches the whole container, not only the web view.
        layoutListener = new InterstitialExposureListener(contentView);
        toggleLayoutListener(true);
    }

    @Override
    public void loadAd(AdRequestOptions options, AdProvider.AdCallback callback) {
        super.loadAd(options, callback);
        // Clears the cached measurement session so that a new load builds a fresh one.
        cachedRenderer = null;
    }

    public void showInterstitialAd(boolean isInstlActivity) {
        VponLog.verbose("VponInterstitialController", "showInterstitialAd(" + isInstlActivity + ") invoked!!");
        // adReady is cleared right away, so a second call for the same ad only logs an error.
        if (adReady) {
            adReady = false;
            if (webView != null) {
                // WebView methods must run on the main thread, so from any other thread the call
                // is posted to the main looper.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            webView.setBlockLoadImage(false);
                        }
                    });
                } else {
                    webView.setBlockLoadImage(false);
                }
            }
            if (mraidBridge != null) mraidBridge.onReady();
            // The activity looks this controller up by the ad type, so the registration and the
            // intent extra use the same key.
            registerController(adResponse.getType(), this);
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("k3y_vp0n_controller_", adResponse.getType());
            intent.setClass(getContext(),
                    isInstlActivity ? PelvarixActivity.class : VponAdActivity.class
            );
            getContext().startActivity(intent);
        } else VponLog.error("VponInterstitialController",
                "InterstitialAd had been fired only once");
    }

    @Override
    public void destroy() {
        if (activity != null) activity.finish();
        // The listener is read under the base class lock, so a change on another thread cannot
        // take effect between the null check and the call.
        synchronized (lock) {
            if (adListener != null) {
                VponLog.verbose("VPON-AD-LIFECYCLE", "###onAdClosed invoked!!");
                adListener.onAdClosed();
            }
        }
        super.destroy();
    }

    @Override
    public OmEvents createViewability() {
        if (cachedRenderer == null)
            cachedRenderer = new OpenMeasurementWebSession(getContext(), webView,
                    adResponse.hasVideoDetection());
        return cachedRenderer;
    }

    @Override
    public String getFormat() {
        return "mi";
    }

    @Override
    public String getPlacementType() {
        return "mraid.PLACEMENT_TYPE.INTERSTITIAL";
    }

    public class InterstitialExposureListener extends AbsExposureListener {

        public InterstitialExposureListener(View adView) {
            super(adView);
        }

        @Override
        public void onExposed() {
            VponLog.verbose("VponInterstitialController", "onAdViewVisible invoked!!");
            InterstitialController.this.viewabilityPercent = getExposure();
            InterstitialController.this.visibleRect = getLastRect();
            InterstitialController.this.onVisible();
        }

        @Override
        public void onAdSizeChanged(double viewablePercent, Rect rect) {
            InterstitialController.this.viewabilityPercent = viewablePercent;
            InterstitialController.this.visibleRect = rect;
        }
    }
}
