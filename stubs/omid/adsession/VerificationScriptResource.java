// Stand-in for the open-measurement library the SDK calls: a verification script.
package omid.adsession;

import java.net.URL;

public class VerificationScriptResource {
    public final String vendorKey;
    public final URL resourceUrl;
    public final String verificationParameters;

    /**
     * This constructor checks nothing, unlike the OM SDK's factories, which reject an empty vendor
     * key.
     */
    public VerificationScriptResource(String vendorKey, URL resourceUrl, String verificationParameters) {
        this.vendorKey = vendorKey;
        this.resourceUrl = resourceUrl;
        this.verificationParameters = verificationParameters;
    }
}
