/*
 * Passes the host callbacks and the web view provider to HostSetFactory, which does all of the
 * work.
 */
package ads.component;

/**
 * The web view as the one TrackingEvent listener, on the host's executor.
 */
public final class TrackingFactory extends HostSetFactory<TrackingEvent> {
    public TrackingFactory(HostCallbacks hostCallbacks, Provider<AdWebView> webViewProvider) {
        super(hostCallbacks, webViewProvider);
    }
}
