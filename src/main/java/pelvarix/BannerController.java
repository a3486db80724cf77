/*
 * Drives one banner view. A received response is loaded into the controller's web view, which is
 * attached once and made visible, and an exposure listener copies visibility numbers back into the
 * controller. When ads are enabled, loadAd keeps one timer task pending that ends the current
 * measurement session and then calls loadAd again. pause and destroy cancel the timer for good.
 * Measurement sessions are cached per load and cleared on each new request.
 */
package pelvarix;

import android.graphics.Rect;
import android.view.View;

import com.evrerio.ads.VponAdRequest;
import com.evrerio.ads.VponBanner;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Banner ad controller. Each loadAd schedules one delayed reload with the same options, so
 * refreshes chain until pause or destroy cancels the timer.
 */
public final class BannerController extends AbstractAdController {

    public VponBanner banner;
    /**
     * Becomes null after cancelRefreshTimer and nothing here creates a new one, so once paused or
     * destroyed, loadAd stops scheduling refreshes.
     */
    public Timer refreshTimer = new Timer();
    public TimerTask refreshTask;
    public OmEvents cachedRenderer = null;

    public BannerController(VponBanner banner) {
        super(banner.getContext(), banner.getLicenseKey());
        this.banner = banner;
        setView(banner);
    }

    public final void cancelRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer.purge();
            // A cancelled java.util.Timer cannot take new tasks, so the field is cleared so that
            // loadAd's null check skips scheduling instead of throwing IllegalStateException.
            refreshTimer = null;
        }
    }

    @Override
    public void pause() {
        super.pause();
        cancelRefreshTimer();
    }

    @Override
    public void onAdReceived(AdResponse response) {
        VponLog.verbose("VPON-AD-LIFECYCLE", "onReceived invoked!!");
        super.onAdReceived(response);
        final VponWebView vponWebView = webView;
        if (vponWebView != null) {
            loadAdContent(vponWebView, response);
            // Refreshes reuse the same web view, so it is added only when it is not already the
            // first child, which keeps it from being added twice.
            if (!(banner.getChildAt(0) instanceof VponWebView)) banner.addView(vponWebView);
            banner.setVisibility(View.VISIBLE);
        } else VponLog.error("VponBannerController", "vponWebView is null");
        // Each response gets a fresh exposure listener on the ad view.
        layoutListener = new BannerExposureListener(adView);
        toggleLayoutListener(true);
    }

    @Override
    public void loadAd(final AdRequestOptions options, final AdProvider.AdCallback callback) {
        // Without an ad size the request fails at once, before any network call or timer is set
        // up.
        if (banner.getAdSize() == null) {
            VponLog.error("VponBannerController", "VponAdSize is null, fail to requestAd");
            notifyAdResult(VponAdRequest.VponErrorCode.INVALID_REQUEST);
            return;
        }
        super.loadAd(options, callback);
        // Clears the cached session so that the next createViewability builds one for the new
        // content.
        cachedRenderer = null;
        VponLog.verbose("VponBannerController", "refreshAdTimer is null ? " + (refreshTimer == null));
        // Delay is refreshInterval milliseconds. Only one refresh is pending at a time: each run
        // schedules the next through loadAd, and a pending one is cancelled first.
        if (options.isAdsEnabled() && refreshTimer != null) {
            if (refreshTask != null) refreshTask.cancel();
            refreshTimer.schedule(refreshTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer thread. If nothing created a session since the last load,
                    // this builds one only to finish it.
                    final OmEvents currentRenderer = createViewability();
                    if (currentRenderer != null) currentRenderer.finishSession();
                    BannerController.this.loadAd(options, callback);
                }
            }, refreshInterval);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        cancelRefreshTimer();
    }

    @Override
    public OmEvents createViewability() {
        if (cachedRenderer == null)
            cachedRenderer = new OpenMeasurementWebSession(getContext(), webView, adResponse != null && adResponse.hasVideoDetection());
        return cachedRenderer;
    }

    @Override
    public String getFormat() {
        // Returns the ad size text, or null when there is no banner or size.
        return (banner != null && banner.getAdSize() != null) ?
                banner.getAdSize().toString() :
                null;
    }

    public class BannerExposureListener extends AbsExposureListener {

        public BannerExposureListener(View adView) {
            super(adView);
        }

        @Override
        public void onAdSizeChanged(double viewablePercent, Rect rect) {
            VponLog.verbose("BannerExposureListener", "viewablePercent : "
                    + String.format(Locale.TAIWAN, "%.2f", viewablePercent) + "%");
            BannerController.this.viewabilityPercent = viewablePercent;
            BannerController.this.visibleRect = rect;
            if (rect != null) VponLog.verbose("BannerExposureListener", "rect : "
                    + "(" + rect.left + "/" + rect.top + "/" + rect.right + "/" + rect.bottom
                    + ") ");
        }

        @Override
        public void onExposed() {
            VponLog.verbose("BannerExposureListener", "onAdViewVisible invoked!!");
            // Copies the latest exposure and rect before onVisible so the controller reports
            // current values.
            BannerController.this.viewabilityPercent = getExposure();
            BannerController.this.visibleRect = getLastRect();
            BannerController.this.onVisible();
        }
    }
}
