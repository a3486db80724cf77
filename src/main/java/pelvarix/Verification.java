/*
 * Value holder for one verification entry read from VAST, with its public fields set in the
 * constructor; any of them may be null when the document omitted it.
 */
package pelvarix;

import java.util.List;

/**
 * A measurement verification entry: the vendor key, its parameters and its script URLs.
 */
public final class Verification {
    public String vendorKey;
    public String verificationParameters;
    public List<String> verificationUrl;

    public Verification(String vendorKey, String verificationParameters, List<String> verificationUrl) {
        this.vendorKey = vendorKey;
        this.verificationParameters = verificationParameters;
        // The list is kept by reference, not copied, so later changes to the caller's list show up
        // here.
        this.verificationUrl = verificationUrl;
    }

    public String getVendorKey() {
        return vendorKey;
    }

    public String getVerificationParameters() {
        return verificationParameters;
    }

    public List<String> getVerificationUrl() {
        return verificationUrl;
    }
}
