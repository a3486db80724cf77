/*
 * Video ad controller. loadAd builds the SSP request URL with the license key and requests it
 * asynchronously. showAd then, on the main thread, stores the VastAd and reports it loaded, and
 * onError reports a failure. The stored vastAd drives the later calls: handleClick opens the
 * click-through and pings the trackers, sendImpression starts the measurement impression, and
 * onImpressionLimitReached pings the error URLs. Subclasses supply createViewability, the
 * measurement session object.
 */
package pelvarix;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evrerio.ads.VponAdRequest;
import com.evrerio.view.VponVideoView;

import java.util.List;

/**
 * The video ads: requests the SSP, follows the VAST answer to its media, and sends the click and
 * the impression.
 */
public abstract class AbsSspController extends AbsVponAdController<VastAd> implements VideoAdView {
    /** The SSP's request endpoint. */
    public static String sspUrl = "https://ssp.adserver.example/vast";

    /**
     * May be null; setInReadEnabled then only toggles the exposure listener.
     */
    public VponVideoView videoView;
    public VastAd vastAd;

    public AbsSspController(Context context, String licenseKey) {
        super(context, licenseKey);
    }

    public abstract OmEvents createViewability();

    @Override
    public void loadAd(AdRequestOptions options, AdCallback callback) {
        // E.g. key abc gives sspUrl?key=abc. A null callback is replaced by an SspAdCallback bound
        // to this controller.
        loadVideo(Uri.parse(sspUrl).buildUpon().appendQueryParameter("key", licenseKey).build().toString(),
                callback != null ? callback : new SspAdCallback(this));
    }

    @Override
    public void loadVideo(String url, AdCallback callback) {
        // Any failure while building or queuing the request reaches the ad listener as
        // INTERNAL_ERROR instead of being thrown.
        try {
            RetrofitClient.getInstance(VponWebView.buildUserAgent(context)).requestAsync(url, callback);
        } catch (Exception e) {
            VponLog.error("AbsSspController", e.getMessage(), e);
            onError(VponAdRequest.VponErrorCode.INTERNAL_ERROR);
        }
    }

    @Override
    public void showAd(final VastAd ad) {
        // Runs onReceived on the main thread, directly if already there.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                onReceived(ad);
            }
        });
    }

    @Override
    public void onError(VponAdRequest.VponErrorCode errorCode) {
        notifyAdResult(errorCode);
    }

    public void onReceived(VastAd ad) {
        // Stored before notifying; since this already runs on the main thread the listener is
        // called at once and can read the ad.
        vastAd = ad;
        notifyAdResult(null);
    }

    public boolean hasVerifications() {
        // False before any ad arrives, and for ads without verification entries.
        return vastAd != null && !vastAd.getVerifications().isEmpty();
    }

    public void setInReadEnabled(boolean enabled) {
        toggleLayoutListener(enabled);
        // Playback starts only when at least half the view is visible: 50.0 starts it and 49.9
        // does not.
        if (enabled && videoView != null && viewabilityPercent >= 50) videoView.checkAndPlay();
    }

    /**
     * The click-through: opens the ClickThrough target and pings the click trackers.
     */
    @Override
    public void handleClick() {
        // Does nothing before an ad is loaded. The click trackers are pinged even when no
        // click-through target exists or opening it fails.
        if (vastAd == null) return;
        List<VastAd.TrackingEvent> targets = vastAd.getTrackingEvents("ClickThrough");
        if (!targets.isEmpty() && targets.get(0).getUrl() != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(targets.get(0).getUrl()));
            // NEW_TASK is needed to start an activity from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                VponLog.warn("AbsSspController", "no activity for the click-through");
            }
        }
        ping(vastAd.getClickTrackers());
    }

    /**
     * The impression at the start of the video: the measurement impression.
     */
    @Override
    public void sendImpression() {
        // Only ads with verifications fire a measurement impression, through the object
        // createViewability returns on that call.
        if (hasVerifications()) createViewability().fireImpression();
    }

    @Override
    public void onImpressionLimitReached(VastAd ad) {
        // Reports the wrapper-limit error to the ad's error URLs.
        ping(ad.resolveErrorUrls(VastAd.VastError.WRAPPER_LIMIT_REACHED));
    }

    public void ping(List<String> urls) {
        // Each URL is requested separately; a failure to queue one is logged and does not stop the
        // rest.
        for (String url : urls) {
            try {
                RetrofitClient.getInstance(VponWebView.buildUserAgent(context))
                        .requestAsync(url, new NetworkCallbacks.ResponseCallback("VideoTracking", true));
            } catch (Exception e) {
                VponLog.error("AbsSspController", e.getMessage(), e);
            }
        }
    }
}
