/*
 * Base of all controllers. It holds the context, license key, ad view, activity, exposure
 * listener, viewability values and ad listener, and offers helpers the subclasses build on. A
 * static registry maps a key to a controller so that another component can pick it up with
 * takeController; each registration can be taken once. notifyAdResult and runOnMain move listener
 * calls onto the main thread.
 */
package pelvarix;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import com.evrerio.ads.VponAdListener;
import com.evrerio.ads.VponAdRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * The state every controller shares (its context, key, view, activity, exposure listener and ad
 * listener), and the registry that hands a controller to the activity that shows it.
 */
public abstract class AbsVponAdController<T> implements AdProvider<T> {
    /**
     * Both accessors synchronize on this map itself.
     */
    public static final Map<String, AdProvider> controllers = new HashMap<>();

    public Context context;
    public String licenseKey;
    public View adView;
    public Activity activity;
    public AbsExposureListener layoutListener;
    /**
     * Visible share of the view as a percent, 0 to 100; the video controller compares it against
     * 50.
     */
    public double viewabilityPercent;
    public Rect visibleRect;
    /**
     * Held while notifyAdResult calls the ad listener.
     */
    public final Object lock = new Object();
    public VponAdListener adListener;

    public AbsVponAdController(Context context, String licenseKey) {
        this.context = context;
        this.licenseKey = licenseKey;
        // Every construction also passes its context to ContextHolder.
        ContextHolder.set(context);
    }

    public static void registerController(String key, AdProvider controller) {
        synchronized (controllers) {
            // Registering again under the same key replaces the earlier controller.
            controllers.put(key, controller);
        }
    }

    /**
     * Removes the controller from the registry as it hands it out.
     */
    public static AdProvider takeController(String key) {
        synchronized (controllers) {
            // Null for an unknown key or a key already taken.
            return controllers.remove(key);
        }
    }

    @Override
    public Context getContext() {
        return context;
    }

    public void setView(View view) {
        this.adView = view;
    }

    public View getView() {
        return adView;
    }

    /**
     * No measurement session by default; callers get null unless a subclass overrides this.
     */
    public OmEvents createViewability() {
        return null;
    }

    public void toggleLayoutListener(boolean enable) {
        // Without a listener, or without its view, there is nothing to attach or detach.
        if (layoutListener == null || layoutListener.view == null) return;
        ViewTreeObserver observer = layoutListener.view.getViewTreeObserver();
        // Both listeners are removed first, so enabling twice never registers them twice.
        observer.removeOnGlobalLayoutListener(layoutListener);
        observer.removeOnScrollChangedListener(layoutListener);
        if (enable) {
            observer.addOnGlobalLayoutListener(layoutListener);
            observer.addOnScrollChangedListener(layoutListener);
        }
    }

    /**
     * The first exposure of the ad view.
     */
    public void onVisible() {
    }

    /**
     * Tells the ad listener, on the main thread: null means loaded, anything else failed.
     */
    public void notifyAdResult(final VponAdRequest.VponErrorCode errorCode) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Checked under the lock; a null listener drops the result.
                synchronized (lock) {
                    if (adListener == null) return;
                    if (errorCode == null) adListener.onAdLoaded();
                    else adListener.onAdFailedToLoad(errorCode);
                }
            }
        });
    }

    public static void runOnMain(Runnable runnable) {
        // On the main thread the runnable runs at once, before this call returns; on any other
        // thread it is posted and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run();
        else new Handler(Looper.getMainLooper()).post(runnable);
    }

    @Override
    public void destroy() {
        // Detaches the exposure listeners so a destroyed controller no longer reacts to layout or
        // scroll.
        toggleLayoutListener(false);
        activity = null;
    }
}
