/*
 * Wraps a splash controller that AdViewFactory creates in the constructor. All calls go through
 * AdViewFactory rather than the controller itself. setSplashAdListener registers the listener.
 * show sets the countdown seconds before showing, so the time is already in place when display
 * starts.
 */
package com.evrerio.ads;

import android.content.Context;
import android.view.ViewGroup;

import pelvarix.AdProvider;
import pelvarix.AdRequestOptions;
import pelvarix.AdViewFactory;

/**
 * A splash ad shown in its container for a number of seconds.
 */
public class VponSplashAd {

    public interface SplashAdListener {
        void onSplashAdPresent();

        void onSplashAdDismissed();

        void onSplashAdFailed(VponAdRequest.VponErrorCode errorCode);
    }

    public AdProvider controller;

    public VponSplashAd(Context context, String licenseKey, ViewGroup container) {
        controller = AdViewFactory.createSplashController(context, licenseKey, container, 0);
    }

    public void setSplashAdListener(SplashAdListener listener) {
        AdViewFactory.setSplashAdListener(controller, listener);
    }

    public void show(AdRequestOptions options, int seconds) {
        AdViewFactory.setRemainingSeconds(controller, seconds);
        AdViewFactory.showSplashAd(controller, options, null, null, true);
    }
}
