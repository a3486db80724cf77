/*
 * Runs one splash placement. showSplashAd picks the passed ad or the last cached one, sends a
 * fresh request, and shows the cached creative file full size in the container. A main-looper
 * countdown then calls dismiss, which removes the view and notifies the listener. When a fresh ad
 * arrives, onAdReceived stores its creative URL in the metadata cache and downloads the image into
 * cacheStore, so a later showSplashAd can display it. Errors reach the listener through runOnMain.
 */
package pelvarix;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evrerio.ads.VponAdRequest;
import com.evrerio.ads.VponSplashAd;
import com.evrerio.pojo.SplashAdData;

import java.io.File;

/**
 * A splash ad: shows the given or cached ad's creative in its container, counts its seconds down,
 * and meanwhile fetches and caches a fresh ad for the next launch.
 */
public final class SplashAdController extends AbstractAdController {
    public ViewGroup container;
    public int type;
    /**
     * Seconds left on screen. The countdown starts from whatever value is here when showSplashAd
     * runs and is not reset between shows, so setRemainingSeconds only takes effect when called
     * before showing.
     */
    public int remainingSeconds = 5;
    public String videoUrl;
    public VponSplashAd.SplashAdListener splashAdListener;
    public MetaDataCache cache;
    public CacheStore cacheStore;
    public ImageView creativeView;
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs on the main looper once a second. Starting from 5, the ticks leave 4, 3, 2, 1 and then
     * 0, which dismisses after five seconds. A start value of 0 or below dismisses after one
     * second.
     */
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
        // Metadata entries are keyed by Sha1Util.sha1 of the placement, so each placement keeps
        // its own last ad.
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

    /**
     * Requests a fresh ad and shows the given one, else the cached one, while its creative is
     * cached; with nothing to show the splash ends at once.
     */
    public void showSplashAd(AdRequestOptions options, AdProvider.AdCallback callback, SplashAdData data, boolean fullscreen) {
        SplashAdData shown = data != null ? data : cache.load();
        // The request goes out before anything is shown, and even when nothing can be shown, so a
        // fresh ad can still be cached.
        loadAd(options, callback);
        File creative = shown == null ? null : cacheStore.get(shown.creativeUrl);
        // This branch also covers cacheStore having no file for the creative URL. The dismiss call
        // still sends onSplashAdDismissed to the listener.
        if (creative == null) {
            dismiss();
            return;
        }
        creativeView = new ImageView(context);
        // If the file cannot be decoded, decodeFile yields null and the view is added empty while
        // the countdown still runs.
        creativeView.setImageBitmap(BitmapFactory.decodeFile(creative.getPath()));
        // View changes here need the UI thread, the same looper the countdown uses.
        container.addView(creativeView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (splashAdListener != null) splashAdListener.onSplashAdPresent();
        // Clearing any pending tick first keeps a repeated call from running two countdowns at
        // once.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
    }

    public void dismiss() {
        handler.removeCallbacks(tick);
        // A repeated call has nothing left to remove, yet every call notifies the listener again.
        if (creativeView != null) container.removeView(creativeView);
        creativeView = null;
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
        // Only the creative URL is stored, and it is saved before its image finishes downloading.
        // A show in between finds no cached file and dismisses at once.
        cache.save(fresh);
        // The thread-pool executor lets the download run in parallel with other AsyncTasks instead
        // of queueing behind them on the serial default.
        new ImageDownloadTask(context, null, cacheStore).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, fresh.creativeUrl);
    }

    @Override
    public void onError(final VponAdRequest.VponErrorCode errorCode) {
        super.onError(errorCode);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // The listener is called inside runOnMain, after the base class has handled the
                // error.
                if (splashAdListener != null) splashAdListener.onSplashAdFailed(errorCode);
            }
        });
    }

    @Override
    public String getFormat() {
        return "sp";
    }
}
