/*
 * A RelativeLayout that starts an in-read video ad through a controller that AdViewFactory creates
 * for it. The listener has to be set before loadAd, because it is copied into the controller at
 * load time. pause, resume and destroy do nothing until a load has happened.
 */
package com.evrerio.ads;

import android.content.Context;
import android.widget.RelativeLayout;

import pelvarix.AbsVponAdController;
import pelvarix.AdRequestOptions;
import pelvarix.AdViewFactory;
import pelvarix.VideoAdView;

/**
 * The in-read video ad's view: it loads a video ad from the SSP and plays it inline.
 */
public class VponInReadAd extends RelativeLayout {
    public String licenseKey;
    public VponAdListener adListener;
    public VideoAdView controller;

    public VponInReadAd(Context context, String licenseKey) {
        super(context);
        this.licenseKey = licenseKey;
    }

    public String getLicenseKey() {
        return licenseKey;
    }

    public void setAdListener(VponAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(VponAdRequest request) {
        // Each call replaces the controller with a new one, so after a second load this view no
        // longer holds the earlier controller.
        controller = AdViewFactory.createInReadAdapter(this);
        ((AbsVponAdController<?>) controller).adListener = adListener;
        controller.loadAd(new AdRequestOptions(), null);
    }

    public void pause() {
        if (controller != null) controller.pause();
    }

    public void resume() {
        if (controller != null) controller.resume();
    }

    /**
     * While the ad is full screen, the destroy runs when it exits.
     */
    public void destroy() {
        if (controller == null) return;
        controller.destroyAfterFullScreen();
        controller.destroy();
    }
}
