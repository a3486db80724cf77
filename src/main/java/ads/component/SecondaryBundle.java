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
            CookieJar2 cookies,
            GpsSource gps,
            RatingSource rating) {
        super(adData, signals, media, inApp, adDelegate, adLoader, cookies, gps, rating);
    }
}
