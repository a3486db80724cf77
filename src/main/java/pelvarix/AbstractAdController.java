/*
 * Web ad controller. loadAd, on the main thread, clears the per-load flags, creates the
 * VponWebView once and requests the URL from buildRequestUrl; the answer comes back through
 * showAd, which keeps the AdResponse. Page events then go through createWebViewListener to
 * onPageReady, which reports loaded, pushes the MRAID environment once mraid.js is injected, and
 * starts a measurement session for ads with a detection config. Exposure calls onVisible, which
 * sends the impression, and clicks go through handleClick. The impressionSent and clickSent flags
 * make both one-shot until the next loadAd resets them; destroy finishes the session and tears
 * down the web view.
 */
package pelvarix;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.evrerio.ads.VponAdRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The web-view ads (banner, interstitial, native, splash): requests the ad, loads it into the
 * VponWebView, pushes the MRAID environment once the page is ready, and sends the impression and
 * the click once per load.
 */
public abstract class AbstractAdController extends AbsVponAdController<AdResponse> implements AdView {
    /** The ad server's request endpoint. */
    public static String adServerUrl = "https://api.adserver.example/sdk/ad";
    /**
     * Sent in the sdk request parameter and passed to the page on create; separate from
     * MeasurementClient.SDK_VERSION.
     */
    public static final String SDK_VERSION = "5.0.4";

    /**
     * Created by the first loadAd and reused on later loads; destroy nulls it so the next load
     * builds a new one.
     */
    public VponWebView webView;
    /**
     * The same object as webView, seen through its MRAID interface; null before the first load and
     * after destroy.
     */
    public AdView.MraidListener mraidBridge;
    public AdResponse adResponse;
    /**
     * True from page ready until the next page start or loadAd.
     */
    public boolean adReady;
    /**
     * Set through setMraidInjected; gates the MRAID push in onPageReady.
     */
    public boolean mraidInjected;
    public boolean impressionSent;
    public boolean clickSent;
    /** Milliseconds until a banner reloads. */
    public long refreshInterval = 30000;
    /**
     * Kept across loads; each setAdResponse calls every listener in the order added.
     */
    public List<DataChangedListener> dataChangedListeners = new ArrayList<>();
    /** The measurement session started when the page became ready. */
    public OmEvents pageSession;

    public AbstractAdController(Context context, String licenseKey) {
        super(context, licenseKey);
    }

    public abstract String getFormat();

    /**
     * Inline by default; subclasses can override it.
     */
    public String getPlacementType() {
        return "mraid.PLACEMENT_TYPE.INLINE";
    }

    @Override
    public void loadAd(final AdRequestOptions options, final AdCallback callback) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Reset first so the previous ad's flags cannot block this ad's impression or
                // click.
                resetVariables();
                try {
                    // Built here on the main thread, as WebView requires, and only while none
                    // exists.
                    if (webView == null) mraidBridge = webView = new VponWebView(AbstractAdController.this);
                    // A null callback is replaced by an AdLoadCallback bound to this controller.
                    RetrofitClient.getInstance(VponWebView.buildUserAgent(context))
                            .requestAsync(buildRequestUrl(options), callback != null ? callback : new AdLoadCallback(AbstractAdController.this));
                } catch (Exception e) {
                    VponLog.error("AbstractAdController", "loadAd failed", e);
                    // Any failure here, such as in building the URL, reaches the listener as
                    // INTERNAL_ERROR instead of being thrown.
                    onError(VponAdRequest.VponErrorCode.INTERNAL_ERROR);
                }
            }
        });
    }

    /**
     * The ad request: license key, format, SDK and app, the request options and the device and
     * network facts.
     */
    public String buildRequestUrl(AdRequestOptions options) {
        // E.g. key abc and format banner start the URL as
        // adServerUrl?key=abc&format=banner&sdk=pelvarix-sdk-a-v5.0.4&app=<package>.
        Uri.Builder builder = Uri.parse(adServerUrl).buildUpon()
                .appendQueryParameter("key", licenseKey)
                .appendQueryParameter("format", getFormat())
                .appendQueryParameter("sdk", "pelvarix-sdk-a-v" + SDK_VERSION)
                .appendQueryParameter("app", context.getPackageName());
        if (options != null) {
            // With options present, gender is always sent. Age is sent only when zero or more, so
            // a negative age means unset. Keywords and test ids are comma-joined and only sent
            // when non-empty.
            builder.appendQueryParameter("gender", options.getGender().name());
            if (options.getAge() >= 0) builder.appendQueryParameter("age", String.valueOf(options.getAge()));
            if (!options.getKeywords().isEmpty()) builder.appendQueryParameter("kw", String.join(",", options.getKeywords()));
            if (!options.getTestDeviceIds().isEmpty()) builder.appendQueryParameter("test", String.join(",", options.getTestDeviceIds()));
            Location location = options.getLocation();
            // E.g. latitude 10.5 and longitude -20.25 give loc=10.5,-20.25.
            if (location != null) builder.appendQueryParameter("loc", location.getLatitude() + "," + location.getLongitude());
        }
        NetworkInfo network = NetworkInfo.getInstance(context);
        Point screen = DeviceInfo.getInstance(context).getScreenSize();
        // Device and network facts come from the NetworkInfo and DeviceInfo singletons; e.g. a
        // 1080 by 1920 screen sends screen=1080x1920. op, cid and lac go through String.valueOf,
        // so a null becomes the text null.
        return builder.appendQueryParameter("net", network.getNetworkTypeName())
                .appendQueryParameter("ntype", String.valueOf(network.getNetworkType()))
                .appendQueryParameter("mcc", network.getOperatorPrefix("_vpon_operator_sim"))
                .appendQueryParameter("mnc", network.getOperatorSuffix("_vpon_operator_sim"))
                .appendQueryParameter("op", String.valueOf(network.getOperatorName()))
                .appendQueryParameter("cid", String.valueOf(network.getCellId()))
                .appendQueryParameter("lac", String.valueOf(network.getLac()))
                .appendQueryParameter("did", network.getDeviceId())
                .appendQueryParameter("screen", screen.x + "x" + screen.y)
                .build().toString();
    }

    @Override
    public void showAd(final AdResponse response) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // A null response is reported as a failed load instead of failing later.
                if (response == null) {
                    onError(VponAdRequest.VponErrorCode.INTERNAL_ERROR);
                    return;
                }
                // A missing type gets a random UUID, so every such response ends up with a
                // distinct non-null type.
                if (response.getType() == null) response.setType(UUID.randomUUID().toString());
                // The server gives seconds: 45 becomes 45000 ms. Zero or less keeps the interval
                // from before.
                if (response.getRefreshInterval() > 0) refreshInterval = response.getRefreshInterval() * 1000L;
                onAdReceived(response);
            }
        });
    }

    /**
     * Only stores the response; this base does not load it into the web view.
     */
    public void onAdReceived(AdResponse response) {
        adResponse = response;
    }

    public void loadAdContent(VponWebView view, AdResponse response) {
        // Loads the banner URL as a page; its page events then arrive through
        // createWebViewListener.
        view.loadUrl(response.getBannerUrl());
    }

    @Override
    public void onError(VponAdRequest.VponErrorCode errorCode) {
        notifyAdResult(errorCode);
    }

    @Override
    public WebViewListener createWebViewListener() {
        return new WebViewListener() {
            @Override
            public void onPageLoaded(WebView view) {
                // Both a normal finish and a delayed injection lead to onPageReady, so it can run
                // twice for one page.
                onPageReady();
            }

            @Override
            public void onPageStarted(WebView view) {
                // A new page, reloads included, is not ready until it reports again.
                adReady = false;
            }

            @Override
            public void onDelayedInjection(WebView view) {
                onPageReady();
            }
        };
    }

    /**
     * The page is ready: the listener hears loaded, the page gets the MRAID environment and the
     * measurement session starts when the ad carries its config.
     */
    public void onPageReady() {
        adReady = true;
        // Reports loaded on every call, repeats for the same page included.
        notifyAdResult(null);
        // The MRAID push needs the bridge and mraid.js served into the page; without the injection
        // the page gets none of it.
        if (mraidBridge != null && isReady()) {
            mraidBridge.onCreateEvent(SDK_VERSION, context.getPackageName(), "", false);
            mraidBridge.setPlacementType(getPlacementType());
            Point screen = DeviceInfo.getInstance(context).getScreenSize();
            mraidBridge.onResize(screen.x, screen.y);
            mraidBridge.setLocation(LocationInfo.getInstance(context).getLocation());
            // 1 tells the page the ad has video detection, 0 otherwise.
            mraidBridge.setVideoType(adResponse != null && adResponse.hasVideoDetection() ? 1 : 0);
            mraidBridge.onClose();
        }
        // pageSession stays set after the first start, so a repeated ready does not open a second
        // session.
        if (hasAdContent() && pageSession == null && webView != null) {
            pageSession = createViewability();
            pageSession.createAdSession();
            pageSession.registerAdView(webView);
            pageSession.startSession();
        }
    }

    @Override
    public void setMraidInjected(boolean mraidInjected) {
        this.mraidInjected = mraidInjected;
    }

    @Override
    public boolean isReady() {
        return mraidInjected;
    }

    @Override
    public Rect getAdRect() {
        Rect rect = new Rect();
        // An empty rect when there is no ad view; otherwise the view's visible part in global
        // coordinates.
        if (adView != null) adView.getGlobalVisibleRect(rect);
        return rect;
    }

    @Override
    public AdResponse getAd() {
        return adResponse;
    }

    @Override
    public void setAdResponse(AdResponse ad) {
        adResponse = ad;
        // Unlike onAdReceived, this calls every data listener synchronously with the new ad.
        for (DataChangedListener listener : dataChangedListeners) listener.onDataChanged(ad);
    }

    @Override
    public void addDataChangedListener(DataChangedListener listener) {
        dataChangedListeners.add(listener);
    }

    @Override
    public void open(String url) {
        // Counts the click before opening, so the click ping is still sent once per load however
        // often open is called.
        handleClick();
        openLink(url);
    }

    @Override
    public void performClick() {
        handleClick();
    }

    @Override
    public void onClose() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // With an activity the close destroys the controller; otherwise the ad view is
                // only hidden and its state kept.
                if (activity != null) destroy();
                else if (adView != null) adView.setVisibility(View.GONE);
            }
        });
    }

    public void openLink(String url) {
        // Null or empty URLs are ignored.
        if (url == null || url.isEmpty()) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK is needed to start an activity from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            VponLog.warn("AbstractAdController", "no activity for " + url);
        }
    }

    /**
     * The click: sends the click URL once per load.
     */
    @Override
    public void handleClick() {
        // Without an ad nothing is counted, so a click before load does not use up the one click.
        if (clickSent || adResponse == null) return;
        clickSent = true;
        ping(adResponse.getClickUrl(), "Click");
    }

    /**
     * The impression: sends the impression URL and the measurement impression once per load.
     */
    @Override
    public void sendImpression() {
        if (impressionSent || adResponse == null) return;
        impressionSent = true;
        // The flag is set before the ping, so a ping that fails is not retried on later exposures.
        ping(adResponse.getImpressionUrl(), "Impression");
        // The measurement impression fires only for ads with detection content and a non-null
        // presenter.
        if (hasAdContent()) {
            OmEvents presenter = getAdPresenter();
            if (presenter != null) presenter.fireImpression();
        }
    }

    public void ping(String url, String tag) {
        // Empty URLs are skipped; failures to queue are logged, not thrown.
        if (url == null || url.isEmpty()) return;
        try {
            RetrofitClient.getInstance(VponWebView.buildUserAgent(context))
                    .requestAsync(url, new NetworkCallbacks.ResponseCallback(tag, true));
        } catch (Exception e) {
            VponLog.error("AbstractAdController", e.getMessage(), e);
        }
    }

    @Override
    public void onVisible() {
        if (mraidBridge != null) {
            // The size goes to the page only once a visible rect has been measured; the expand
            // event goes out either way.
            if (visibleRect != null) mraidBridge.onSizeChanged(viewabilityPercent, visibleRect);
            mraidBridge.onExpand();
        }
        sendImpression();
    }

    public boolean hasAdContent() {
        AdPod config = adResponse == null ? null : adResponse.getAppDetectionConfig();
        // True only when the response has a detection config holding at least one ad.
        return config != null && config.getAds() != null && !config.getAds().isEmpty();
    }

    public OmEvents getAdPresenter() {
        // Whatever createViewability returns, which is null unless a subclass overrides it.
        return createViewability();
    }

    /**
     * Clears only per-load state; webView, adResponse, refreshInterval and the data listeners are
     * kept.
     */
    public void resetVariables() {
        adReady = false;
        mraidInjected = false;
        impressionSent = false;
        clickSent = false;
        visibleRect = null;
        viewabilityPercent = 0;
        pageSession = null;
        // Detached so a previous ad's exposure cannot trigger this load's impression.
        toggleLayoutListener(false);
    }

    @Override
    public void resume() {
        if (webView != null) webView.onResume();
    }

    @Override
    public void pause() {
        if (webView != null) webView.onPause();
    }

    @Override
    public void destroy() {
        super.destroy();
        // A native ad keeps its session behind getAdPresenter, not in pageSession.
        if (pageSession == null && hasAdContent()) pageSession = getAdPresenter();
        // Cleared after finishing, so the controller no longer holds the ended session.
        if (pageSession != null) pageSession.finishSession();
        pageSession = null;
        if (webView != null) {
            // Removed from its parent before destroy, since a WebView should be detached from the
            // hierarchy before it is destroyed.
            if (webView.getParent() instanceof ViewGroup) ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
        }
        // Nulling both lets the next loadAd build a fresh web view and bridge.
        webView = null;
        mraidBridge = null;
    }
}
