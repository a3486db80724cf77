/*
 * A Runnable that, when run, tells the load listeners of the loader's current ad that the load
 * failed.
 */
package ads.component;

import com.google.android.gms.internal.ads.zzuy;

/**
 * Tells the current ad's load listeners that the load failed.
 */
public final class LoadFailedTask implements Runnable
{
    public final RewardedLoadCallback callback;
    public final zzuy error;

    public LoadFailedTask(final RewardedLoadCallback callback, final zzuy error) {
        this.callback = callback;
        this.error = error;
    }

    @Override
    public void run() {
        // The current ad is read only when the task runs, then cast to RewardedAdComponent; if
        // none is set, nothing happens.
        final RewardedAdComponent ad = (RewardedAdComponent) this.callback.loader.currentAd.get();
        if (ad != null) {
            ad.eventModule().loadListeners.forEachListener(AdStateListener::onLoadFailed);
        }
    }
}
