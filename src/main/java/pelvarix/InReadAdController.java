/*
 * Runs an in-read video ad. It builds the video view inside the ad container when a VAST ad
 * arrives and plays or pauses it by how much of the view can be seen. It can hand the same media
 * player and state listener to a full-screen activity and take them back afterwards. fullScreen
 * guards every step. While it is set, inline pause and resume are skipped, and a destroy is put
 * off until exitFullScreen. Open Measurement uses the first verification of the ad and is fed by
 * the video state listener.
 */
package pelvarix;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.evrerio.ads.R;
import com.evrerio.ads.VponAdActivity;
import com.evrerio.ads.VponAdRequest;
import com.evrerio.ads.VponInReadAd;
import com.evrerio.view.VponVideoView;

import java.io.IOException;

public final class InReadAdController extends AbsSspController {
    public VponInReadAd inReadAd = null;
    public OmEvents cachedRenderer = null;
    public VideoStateDispatcher videoListener = null;
    /**
     * Set only by createFullScreenVideoView, and handed back to the inline view on exit.
     */
    public VponMediaPlayer mediaPlayer = null;

    public boolean fullScreen = false;
    /**
     * Set by destroyAfterFullScreen so that exitFullScreen can run the destroy that was put off.
     */
    public boolean resumed = false;

    public InReadAdController(VponInReadAd inReadAd) {
        super(inReadAd.getContext(), inReadAd.getLicenseKey());
        // inReadAd is not assigned here. onReceived sets it from getView, so it stays null until
        // an ad arrives.
        setView(inReadAd);
    }

    @Override
    public void resume() {
        // While in full screen, the full-screen view owns playback, so the inline view is left
        // alone.
        if (!fullScreen && videoView != null) videoView.resumePlayback();
    }

    @Override
    public void pause() {
        if (!fullScreen && videoView != null) videoView.pausePlayback();
    }

    @Override
    public void onReceived(VastAd vastAd) {
        super.onReceived(vastAd);
        View view = getView();
        if (view instanceof VponInReadAd) inReadAd = (VponInReadAd) view;
        // Inflated with the container as parent but not attached, so its layout params fit the
        // container before addView.
        videoView = (VponVideoView) LayoutInflater.from(getContext()).inflate(R.layout.vpon_inread_ad_container, inReadAd, false);
        inReadAd.addView(videoView);
        inReadAd.setVisibility(View.VISIBLE);
        try {
            videoListener = new VideoStateDispatcher(this, vastAd);
            videoView.setVideoViewershipListener(videoListener);
            videoView.setVideoPath(vastAd.getCreative().getMediaUrl());
        } catch (IOException e) {
            e.printStackTrace();
            // Without its video the ad is taken down and the failure reported.
            inReadAd.setVisibility(View.GONE);
            onError(VponAdRequest.VponErrorCode.NETWORK_ERROR);
        }
        // The dispatcher must exist before createViewability, which registers the session on it.
        if (hasVerifications()) {
            final OmEvents renderer = createViewability();
            // The ad view is registered and the session started only when there is an adView. The
            // session is still created without it.
            renderer.createAdSession();
            if (adView != null) {
                renderer.registerAdView(adView);
                renderer.startSession();
            }
        }
    }

    @Override
    public void exitFullScreen() {
        if (fullScreen) {
            // Hands the shared listener and media player back to the inline view after the
            // full-screen activity closes.
            if (activity != null) activity.finish();
            if (videoView != null) {
                if (videoListener != null)
                    videoView.setVideoViewershipListener(videoListener);
                if (mediaPlayer != null) videoView.setVponMediaPlayer(mediaPlayer);
            }
            fullScreen = !fullScreen;
            // Runs a destroy that was asked for while in full screen.
            if (resumed) destroy();
        }
    }

    @Override
    public void destroyAfterFullScreen() {
        resumed = true;
    }

    @Override
    public void destroy() {
        // Ignored while in full screen. destroyAfterFullScreen records the request instead.
        if (fullScreen) return;
        if (hasVerifications()) createViewability().finishSession();
        if (videoView != null) videoView.suspendPlayer();
        super.destroy();
    }

    @Override
    public void enterFullScreen() {
        if (fullScreen) return;
        // Registered under the ad system, which is also passed as an intent extra, so the activity
        // can find this controller by that key.
        registerController(vastAd.getAdSystem(), this);
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("k3y_vp0n_controller_", vastAd.getAdSystem());
        intent.setClass(getContext(), VponAdActivity.class);
        getContext().startActivity(intent);
        fullScreen = !fullScreen;
    }

    @Override
    public void setView(View view) {
        super.setView(view);
        layoutListener = new InReadExposureListener(view);
    }

    @Override
    public void toggleLayoutListener(boolean enable) {
        super.toggleLayoutListener(enable);
    }

    @Override
    public OmEvents createViewability() {
        if (cachedRenderer == null) {
            // Uses only the first verification of the ad, and links the session to the video
            // listener so that playback events reach it.
            MeasurementAdSession session = new MeasurementAdSession(getContext(), vastAd.getVerifications().get(0), true);
            cachedRenderer = session;
            videoListener.setListener(session);
        }
        return cachedRenderer;
    }

    public VideoStateDispatcher getVideoListener() {
        return videoListener;
    }

    @Override
    public void onVideoStateChanged(VponVideoView view, int orientation) {
        // invoked when orientation changed
        VponLog.verbose("VponInReadAdController", "adjustFullScreenVideoPanelByDirection(" + orientation + ") invoked!!");
        // mediaPlayer is set only once a full-screen view has been created, so before that this
        // does nothing.
        if (view == null || mediaPlayer == null) return;
        RelativeLayout.LayoutParams layout;
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                DisplayMetrics metrics = DeviceInfo.getInstance(ContextHolder.get()).getDisplayMetrics();
                int viewPortWidth = metrics.widthPixels;
                // Keeps the video aspect ratio. A 1080 px wide screen with a 1280x720 video gives
                // 1080*0.5625 = 607 px; before the video size is known the ratio is 1.
                int viewPortHeight = (int) (metrics.widthPixels * mediaPlayer.getAspectRatio());
                layout = new RelativeLayout.LayoutParams(viewPortWidth, viewPortHeight);
                layout.addRule(RelativeLayout.CENTER_IN_PARENT);
                break;
            default:
                // Any orientation other than portrait fills the width and wraps the height.
                layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                break;
        }
        view.setTextureLayoutParams(layout);
    }

    public VponVideoView createFullScreenVideoView() {
        final VponVideoView fullScreenVideoView = (VponVideoView) LayoutInflater.from(getContext()).inflate(R.layout.vpon_inread_ad_container_full, inReadAd, false);
        if (videoView != null && videoView.getVponMediaPlayer() != null)
            fullScreenVideoView.setVponMediaPlayer(mediaPlayer = videoView.getVponMediaPlayer());
        if (videoListener != null)
            fullScreenVideoView.setVideoViewershipListener(videoListener);
        return fullScreenVideoView;
    }

    public class InReadExposureListener extends AbsExposureListener {
        public InReadExposureListener(View adView) {
            super(adView);
        }

        @Override
        public void onAdSizeChanged(double viewablePercent, Rect rect) {
            VponLog.verbose("VponInReadAdController", "viewablePercent : " + viewablePercent);
            InReadAdController.this.viewabilityPercent = viewablePercent;
            if (InReadAdController.this.videoView != null) {
                // Plays at 50% visible or more and pauses below that, so 49.9 pauses and 50.0
                // plays.
                if (viewablePercent >= 50d) videoView.checkAndPlay();
                else videoView.pausePlayback();
            }
        }

        @Override
        public void onExposed() {
            InReadAdController.this.onVisible();
        }
    }
}
