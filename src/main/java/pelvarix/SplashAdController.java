package pelvarix;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.evrerio.ads.VponAdRequest;
import com.evrerio.ads.VponSplashAd;
import com.evrerio.pojo.SplashAdData;

import java.io.File;

/**
 * A splash ad: shows the given or cached ad in its container, counts its seconds down, and
 * meanwhile fetches and caches a fresh ad for the next launch.
 */
public final class SplashAdController extends AbstractAdController {
    public ViewGroup container;
    public int type;
    public int remainingSeconds = 5;
    public String videoUrl;
    public VponSplashAd.SplashAdListener splashAdListener;
    public MetaDataCache cache;
    public CacheStore cacheStore;
    public Handler handler = new Handler(Looper.getMainLooper());
    public Runnable tick = new Runnable() {
        @Override
        public void run() {
            remainingSeconds--;
            if (remainingSeconds > 0) handler.postDelayed(this, 1000);
            else dismiss();
        }
    };

    public SplashAdController(Context context, String placement, ViewGroup container, int type) {
        super(context, placement);
        this.container = container;
        this.type = type;
        this.cache = new MetaDataCache(context, "splash", Sha1Util.sha1(placement));
        this.cacheStore = new CacheStore(context, "splash");
        setView(container);
    }

    public int getRemainingSeconds() {
        return remainingSeconds;
    }

    public void setRemainingSeconds(int seconds) {
        remainingSeconds = seconds;
    }

    public void setSplashAdListener(VponSplashAd.SplashAdListener listener) {
        splashAdListener = listener;
    }

    public void setVideoUrl(String url) {
        videoUrl = url;
    }

    public void showSplashAd(AdRequestOptions options, AdProvider.AdCallback callback, SplashAdData data, boolean fullscreen) {
        SplashAdData shown = data != null ? data : cache.load();
        loadAd(options, callback);
        if (shown == null || shown.creativeUrl == null) return;
        if (webView == null) mraidBridge = webView = new VponWebView(this);
        webView.loadUrl(shown.creativeUrl);
        container.addView(webView);
        if (splashAdListener != null) splashAdListener.onSplashAdPresent();
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
    }

    public void dismiss() {
        handler.removeCallbacks(tick);
        if (webView != null) container.removeView(webView);
        if (splashAdListener != null) splashAdListener.onSplashAdDismissed();
    }

    /**
     * A fresh ad: kept for the next launch, its creative fetched into the cache.
     */
    @Override
    public void onAdReceived(AdResponse response) {
        super.onAdReceived(response);
        SplashAdData fresh = new SplashAdData();
        fresh.creativeUrl = response.getBannerUrl();
        fresh.impressionUrl = response.getImpressionUrl();
        fresh.clickUrl = response.getClickUrl();
        fresh.videoUrl = videoUrl;
        fresh.seconds = remainingSeconds;
        File file = cacheStore.get(fresh.creativeUrl);
        if (file != null) fresh.cachedPath = file.getAbsolutePath();
        cache.save(fresh);
        if (fresh.creativeUrl != null)
            new ImageDownloadTask(context, null, cacheStore).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, fresh.creativeUrl);
    }

    @Override
    public void onError(VponAdRequest.VponErrorCode errorCode) {
        super.onError(errorCode);
        if (splashAdListener != null) splashAdListener.onSplashAdFailed(errorCode);
    }

    @Override
    public String getFormat() {
        return "sp";
    }
}
