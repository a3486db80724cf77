/*
 * Holds an ad's configuration, signals source and video state in three final public fields, set
 * once by the constructor, in a class typed as both a tracking event and a request event.
 */
package ads.component;

/**
 * The ad's web view with the signals and video state it reports; listens to tracking and request events.
 */
public final class AdWebView implements TrackingEvent, RequestEvent {
    public final AdConfiguration config;
    public final SignalsSource signals;
    public final VideoState videoState;

    public AdWebView(AdConfiguration config, SignalsSource signals, VideoState videoState) {
        this.config = config;
        this.signals = signals;
        this.videoState = videoState;
    }
}
