package com.evrerio.ads;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * The in-read video ad's view: it holds the video player.
 */
public class VponInReadAd extends RelativeLayout {
    public String licenseKey;

    public VponInReadAd(Context context, String licenseKey) {
        super(context);
        this.licenseKey = licenseKey;
    }

    public String getLicenseKey() {
        return licenseKey;
    }
}
