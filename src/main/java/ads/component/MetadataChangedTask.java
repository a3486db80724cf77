/*
 * A Runnable that, when run, tells the loader's listener that the ad metadata changed, on whatever
 * thread runs it.
 */
package ads.component;

public final class MetadataChangedTask implements Runnable
{
    public final RewardedLoadCallback callback;

    public MetadataChangedTask(final RewardedLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.loader.listener.onAdMetadataChanged();
    }
}
