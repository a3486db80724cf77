/*
 * Groups nine per-ad values in immutable public fields; the class is not final because
 * SecondaryBundle extends it.
 */
package ads.component;

/**
 * The nine values one ad is given.
 */
public class PrimaryBundle {
    public final AdData adData;
    public final SignalsSource signals;
    public final MediaSource media;
    public final InAppSource inApp;
    public final HostCallbacks adDelegate;
    public final AdLoader adLoader;
    public final VideoLifecycleListeners videoLifecycle;
    public final GpsSource gps;
    public final RatingSource rating;

    /**
     * All nine parameter types differ, so passing them in the wrong order fails to compile; each
     * value is stored as given, with no null checks.
     */
    public PrimaryBundle(
            AdData adData,
            SignalsSource signals,
            MediaSource media,
            InAppSource inApp,
            HostCallbacks adDelegate,
            AdLoader adLoader,
            VideoLifecycleListeners videoLifecycle,
            GpsSource gps,
            RatingSource rating) {
        this.adData = adData;
        this.signals = signals;
        this.media = media;
        this.inApp = inApp;
        this.adDelegate = adDelegate;
        this.adLoader = adLoader;
        this.videoLifecycle = videoLifecycle;
        this.gps = gps;
        this.rating = rating;
    }
}
