// Stand-in for the open-measurement library the SDK calls: what a session measures.
package omid.adsession;

import android.webkit.WebView;

import java.util.List;

public class AdSessionContext {
    public final Partner partner;
    public final WebView webView;
    public final String omidJs;
    public final List<VerificationScriptResource> resources;
    public final String customReferenceData;

    /**
     * This constructor checks nothing, unlike the OM SDK's context factories, which reject a null
     * partner.
     */
    public AdSessionContext(Partner partner, WebView webView, String omidJs,
                            List<VerificationScriptResource> resources, String customReferenceData) {
        this.partner = partner;
        this.webView = webView;
        this.omidJs = omidJs;
        this.resources = resources;
        this.customReferenceData = customReferenceData;
    }
}
