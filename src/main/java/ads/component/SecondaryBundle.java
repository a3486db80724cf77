/*
 * Holds the same nine values as PrimaryBundle under a distinct type, so a parameter typed
 * SecondaryBundle rejects a plain PrimaryBundle; the constructor forwards all nine in order.
 */
package ads.component;

/**
 * The same nine values, for the second ad.
 */
public final class SecondaryBundle extends PrimaryBundle {
    public SecondaryBundle(
            AdData adData,
            SignalsSource signals,
            MediaSource media,
            InAppSource inApp,
            HostCallbacks adDelegate,
            AdLoader adLoader,
            VideoLifecycleListeners videoLifecycle,
            GpsSource gps,
            RatingSource rating) {
        super(adData, signals, media, inApp, adDelegate, adLoader, videoLifecycle, gps, rating);
    }
}
