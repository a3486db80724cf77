/*
 * Callback for a rewarded load: a failure arrives as an int error code, while a metadata change
 * carries no data.
 */
package ads.component;

public interface RewardedAdListener
{
    void onAdFailedToLoad(final int errorCode);

    void onAdMetadataChanged();
}
