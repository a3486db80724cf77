/*
 * Passes the HostCallbacks object itself, not a provider of it, together with the web view
 * provider to HostSetFactory.
 */
package ads.component;

/**
 * The web view as the one RequestEvent listener, on the host's executor.
 */
public final class RequestFactory extends HostSetFactory<RequestEvent> {
    public RequestFactory(HostCallbacks hostCallbacks, Provider<AdWebView> webViewProvider) {
        super(hostCallbacks, webViewProvider);
    }
}
