/*
 * A FrameLayout that records the license key and ad size it was created with. Both are public
 * fields that the getters return unchanged, so other code can also reassign them directly.
 */
package com.evrerio.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The banner's view: it holds the ad's web view. The ad size is the server's format, e.g. "320x50".
 */
public class VponBanner extends FrameLayout {
    public String licenseKey;
    public String adSize;

    public VponBanner(Context context, String licenseKey, String adSize) {
        super(context);
        this.licenseKey = licenseKey;
        this.adSize = adSize;
    }

    public String getLicenseKey() {
        return licenseKey;
    }

    public String getAdSize() {
        return adSize;
    }
}
