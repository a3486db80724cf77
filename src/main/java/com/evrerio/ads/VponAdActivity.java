/*
 * Hosts a full-screen ad whose controller AdViewFactory looks up from a string extra, and closes
 * at once if none is found. AbstractAdController instances hand over their view, which is first
 * detached from any earlier parent, and push response updates through onDataChanged. In-read
 * controllers supply their video view instead. Configuration changes are passed on to video
 * controllers, and the back key either leaves in-read full screen or destroys the controller.
 */
package com.evrerio.ads;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import pelvarix.AbstractAdController;
import pelvarix.AdProvider;
import pelvarix.AdResponse;
import pelvarix.AdView;
import pelvarix.AdViewFactory;
import pelvarix.InReadAdController;
import pelvarix.VideoAdView;

import com.evrerio.view.VponVideoView;

/**
 * Shows a full-screen ad: the controller registered under the intent's key. A web ad's orientation
 * and custom-close properties follow its response.
 */
public class VponAdActivity extends Activity implements AdView.DataChangedListener {
    public AdProvider controller;
    public View contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = AdViewFactory.createController(getIntent().getStringExtra("k3y_vp0n_controller_"));
        if (controller == null) {
            finish();
            return;
        }
        if (controller instanceof AbstractAdController) {
            AbstractAdController adController = (AbstractAdController) controller;
            adController.activity = this;
            contentView = adController.getView();
            // A View can have only one parent, and setContentView would throw if the view were
            // still attached elsewhere.
            if (contentView != null && contentView.getParent() instanceof ViewGroup)
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            // Applies a response the controller already holds before listening for further
            // changes, so an ad loaded earlier still sets the orientation and the close button.
            if (adController.getAd() != null) onDataChanged(adController.getAd());
            adController.addDataChangedListener(this);
        } else if (controller instanceof InReadAdController) {
            ((InReadAdController) controller).activity = this;
            contentView = AdViewFactory.getInReadVideoView(controller);
        }
        if (contentView != null) setContentView(contentView);
    }

    @Override
    public void onDataChanged(final AdResponse ad) {
        // The page's bridge calls in on its own thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdView.Orientation format = ad.getAdFormat();
                // LANDSCAPE and PORTRAIT map to the matching fixed orientation, and any other
                // format, including null, leaves the orientation UNSPECIFIED.
                setRequestedOrientation(format == AdView.Orientation.LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        : format == AdView.Orientation.PORTRAIT ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                View close = contentView == null ? null : contentView.findViewById(R.id.vpon_interstitial_default_close_btn);
                // A skippable ad hides the default close button, and any other ad shows it; with
                // no content view or no such button, nothing changes.
                if (close != null) close.setVisibility(ad.isSkippable() ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (controller instanceof VideoAdView && contentView instanceof VponVideoView)
            ((VideoAdView) controller).onVideoStateChanged((VponVideoView) contentView, newConfig.orientation);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs only when there is no controller; in the other two
        // branches this method never finishes the activity itself.
        if (controller instanceof InReadAdController) AdViewFactory.getInReadVideoListener(controller).onExitFullscreen();
        else if (controller != null) controller.destroy();
        else super.onBackPressed();
    }
}
