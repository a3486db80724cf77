/*
 * Load callback for a rewarded ad that reports outcomes while holding the loader's lock. On
 * failure, it converts the throwable to an error code and notifies one of two targets. If an ad is
 * current, that ad's failure listener is notified; otherwise the loader's listener and the load
 * listeners of a newly built component are. On success, it attaches the loader's listener to the
 * ad and announces a metadata change. Both paths also post a task to the loader's executor when
 * the rewarded callbacks flag is on.
 */
package ads.component;

import com.google.android.gms.internal.ads.zzuy;

import util.AdsUtil;

public final class RewardedLoadCallback implements LoadCallback
{
    public final RewardedAdLoader loader;
    public final AdLoadListener loadListener;
    public final RewardedAdRequest request;
    
    public RewardedLoadCallback(final RewardedAdLoader loader, final AdLoadListener loadListener, final RewardedAdRequest request) {
        this.loader = loader;
        this.loadListener = loadListener;
        this.request = request;
    }
    
    @Override
    public final void onFailure(final Throwable t) {
        final zzuy error = AdErrors.fromThrowable(t);
        // Locks the loader so these steps cannot interleave with other code that locks the same
        // loader.
        synchronized (this.loader) {
            final RewardedAdHandle ad = this.loader.currentAd.get();
            if (ad != null) {
                ((RewardedAdComponent) ad).failureListenerProvider.get().onAdFailedToLoad(error.errorCode);
                if (AdsConfig.instance.flagStore.get(Flags.REWARDED_AD_CALLBACKS_ENABLED).booleanValue()) {
                    this.loader.executor.execute(new LoadFailedTask(this, error));
                }
            }
            else {
                this.loader.listener.onAdFailedToLoad(error.errorCode);
                // Builds a component from the request here only to reach its event module's load
                // listeners.
                final ListenerSet<AdStateListener> listeners = this.loader.newBuilder(this.request).build().eventModule().loadListeners;
                if (listeners == null) {
                    throw null;
                }
                listeners.forEachListener(AdStateListener::onLoadFailed);
            }
            AdsUtil.reportError(error.errorCode, t, "RewardedAdLoader.onFailure");
            // Reached on both branches, after the error has been reported.
            this.loadListener.finish();
        }
    }
    
    @Override
    public final void onSuccess(final Object o) {
        final AdComponent ad = (RewardedAdComponent) o;
        synchronized (this.loader) {
            if (AdsConfig.instance.flagStore.get(Flags.REWARDED_AD_CALLBACKS_ENABLED).booleanValue()) {
                // The listener is attached before loadListener.onSuccess receives the ad.
                ad.modules.listenerHub.target.metadataListener = this.loader.listener;
            }
            this.loadListener.onSuccess(ad);
            if (AdsConfig.instance.flagStore.get(Flags.REWARDED_AD_CALLBACKS_ENABLED).booleanValue()) {
                this.loader.executor.execute(new MetadataChangedTask(this));
            }
            // Runs regardless of the flag, after any task has been posted.
            this.loader.listener.onAdMetadataChanged();
        }
    }
}
