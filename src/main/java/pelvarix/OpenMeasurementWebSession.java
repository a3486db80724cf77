/*
 * Ties Open Measurement tracking to one WebView: the constructor keeps the view, and
 * createAdSession asks the shared OM helper for a web-view ad session on it.
 */
package pelvarix;

import android.content.Context;
import android.webkit.WebView;

import omid.adsession.AdSession;
import omid.adsession.AdSessionImpl;

public final class OpenMeasurementWebSession extends AbsOmController {
    public WebView webView;

    public OpenMeasurementWebSession(Context context, WebView webView, boolean isTest) {
        super(context, isTest);
        this.adSession = null;
        // This check runs after super, so the base constructor has already run by the time a null
        // view is rejected.
        if (webView == null) {
            throw new IllegalArgumentException("Web view is null");
        }
        this.webView = webView;
    }

    @Override
    public AdSession createAdSession() {
        // Each call replaces any earlier session. Resetting started afterwards means a new session
        // is never treated as already started.
        this.adSession = this.omHelper.createWebViewSession(this.webView, this.debugMode);
        if (this.adSession != null) {
            VponLog.verbose("OPEN-MEASUREMENT", "adSession(" + ((AdSessionImpl) this.adSession).id + ").created !!");
        }
        this.started = false;
        return this.adSession;
    }
}
