/*
 * Plays a video ad on a TextureView and turns player, surface and click callbacks into viewing
 * events for a VideoEventSink. Playback starts only in checkAndPlay, which does nothing until the
 * surface is ready and the player is prepared; the surface listener calls it when a texture
 * becomes available. The prepared listener sizes the texture and the view and computes quartile
 * marks, and each drawn frame then compares the player position with those marks. The player,
 * surface, marks and reached flags are shared fields read by these callbacks, and all clicks go
 * through one handler that dispatches on view tags.
 */
package com.evrerio.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrerio.ads.R;

import java.io.IOException;

import pelvarix.AbsVponVideoView;
import pelvarix.VideoEventSink;
import pelvarix.VponLog;
import pelvarix.VponMediaPlayer;

/**
 * A VponVideoView can be used to play videos.
 */
public class VponVideoView extends AbsVponVideoView {

    public VponVideoView(Context context) {
        super(context);
    }

    public VponVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VponVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Quartile positions in milliseconds, set in onPrepared or setVponMediaPlayer from the
     * duration by integer division; for 10002 ms they are 2500, 5001 and 7500, since the third
     * mark is three times the truncated first mark.
     */
    public int firstQuartileMark;
    public int midpointMark;
    public int thirdQuartileMark;

    /**
     * Current player, replaced by setVideoPath or setVponMediaPlayer; every use checks it for
     * null, since it stays null until one of those runs.
     */
    public VponMediaPlayer mediaPlayer;

    /**
     * The cover is shown before the sink hears onComplete, so the end-of-video panel is already
     * visible when the sink reacts.
     */
    public MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            VponLog.verbose("VponVideoView", "onCompletion invoked!!");
            showCompleteCover();
            if (viewershipListener != null) {
                viewershipListener.onComplete();
            }
        }
    };

    /**
     * Returning true marks the error as handled, so MediaPlayer does not go on to call the
     * completion listener; only the extra code reaches the sink.
     */
    public MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            VponLog.verbose("VponVideoView", "onError(" + what + "/" + extra + ") invoked!!");
            if (viewershipListener != null) {
                viewershipListener.onError(extra);
            }
            return true;
        }
    };

    public MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        // Each flag lets its event go out at most once for the life of this listener object, which
        // is shared by every player this view is given.
        public boolean bufferingStartedSent = false;
        public boolean bufferingDoneSent = false;

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            VponLog.verbose("VponVideoView", "onBufferingUpdate(" + percent + ") invoked!!");
            if (viewershipListener != null) {
                // Only a full 100 percent counts as finished and any lower value counts as a
                // start, so if the first update is already 100 the sink gets onBufferFinished
                // without onBufferStart.
                if (percent == 100) {
                    if (!bufferingDoneSent) {
                        bufferingDoneSent = true;
                        viewershipListener.onBufferFinished();
                    }
                } else {
                    if (!bufferingStartedSent) {
                        viewershipListener.onBufferStart();
                        bufferingStartedSent = true;
                    }
                }
            }
        }
    };

    public MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            VponLog.verbose("VponVideoView", "onPrepared invoked!!");
            int duration = mp.getDuration();
            VponLog.verbose("VponVideoView", "vponMediaPlayer.duration : " + duration);
            // The cast holds because this listener is only attached to VponMediaPlayer instances
            // in this class.
            VponMediaPlayer vponMediaPlayer = (VponMediaPlayer) mp;
            VponLog.verbose("VponVideoView", "aspectRatio : " + vponMediaPlayer.getAspectRatio());
            VponLog.verbose("VponVideoView", "vponMediaPlayer.videoWidth : " + mp.getVideoWidth());
            VponLog.verbose("VponVideoView", "vponMediaPlayer.videoHeight : " + mp.getVideoHeight());
            firstQuartileMark = duration / 4;
            midpointMark = duration / 2;
            thirdQuartileMark = firstQuartileMark * 3;

            if (progressBar != null) {
                progressBar.setMax(duration);
            }
            // The parent's width is preferred; it falls back to the texture's own width when the
            // parent is not a ViewGroup or has not been laid out yet and reports 0.
            int videoWidth = 0;
            ViewGroup container = null;
            if (getParent() instanceof ViewGroup) {
                container = (ViewGroup) getParent();
            }
            if (container != null) {
                videoWidth = container.getWidth();
            }
            if (videoTexture != null) {
                int newHeight;
                VponLog.verbose("VponVideoView", "textureView.getWidth : " + videoTexture.getWidth());
                VponLog.verbose("VponVideoView", "textureView.getHeight : " + videoTexture.getHeight());
                if (videoWidth == 0) {
                    videoWidth = videoTexture.getWidth();
                }
                VponLog.verbose("VponVideoView", "maxWidth : " + videoWidth);
                // Height follows the video's aspect ratio at the available width
                newHeight = (int) (videoWidth * vponMediaPlayer.getAspectRatio());
                VponLog.debug("VponVideoView", "newHeight : " + newHeight);

                // Existing layout params are edited in place; otherwise new RelativeLayout params
                // place the video below the ad image view.
                if (videoTexture.getLayoutParams() != null) {
                    videoTexture.getLayoutParams().width = videoWidth;
                    videoTexture.getLayoutParams().height = newHeight;
                    videoTexture.setLayoutParams(videoTexture.getLayoutParams());
                } else {
                    RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(videoWidth,
                            newHeight);
                    layout.addRule(RelativeLayout.BELOW, R.id.vpon_inread_advertise);
                    videoTexture.setLayoutParams(layout);
                }
                videoTexture.invalidate();
                videoTexture.forceLayout();

                // The whole view is sized to the video plus the ad header, so with a 120 px header
                // and a 607 px video it becomes 727 px tall.
                RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(videoWidth,
                        getAdHeightInPixel() + newHeight);
                setLayoutParams(layout);
                invalidate();
                forceLayout();
            }

            // onLoaded is sent even when there is no texture to resize.
            if (viewershipListener != null) {
                viewershipListener.onLoaded();
            }
        }
    };

    /**
     * May stay null; every call on it is guarded.
     */
    public VideoEventSink viewershipListener = null;

    /**
     * Each flag is set the first time its mark is passed, so each quartile event is sent only
     * once.
     */
    public boolean firstQuartileReached = false;
    public boolean midpointReached = false;
    public boolean thirdQuartileReached = false;

    /**
     * Wraps the TextureView's SurfaceTexture and is kept so a player set later can be attached at
     * once; it is released and cleared when the texture is destroyed.
     */
    public Surface surface = null;
    public boolean surfaceReady = false;

    /**
     * The video content view is used without a null check and must exist in the layout; every
     * other view is optional and gets the shared click handler only if found, the handler telling
     * the views apart by tag.
     */
    @Override
    public void initViews() {
        VponLog.verbose("VponVideoView", "init invoked!!");
        setContentDescription("VponVideoView");
        videoTexture = (TextureView) findViewById(R.id.vpon_inread_video_content);
        videoTexture.setSurfaceTextureListener(new VideoSurfaceListener());
        moreButton = (Button) findViewById(R.id.btn_more);
        audioSwitchButton = (Button) findViewById(R.id.btn_audioSwitcher);
        restoreButton = (Button) findViewById(R.id.btn_restore);
        fullscreenButton = (Button) findViewById(R.id.btn_restore_complete);
        progressBar = (ProgressBar) findViewById(R.id.vpon_inread_progressBar);
        adImage = ((ImageView) findViewById(R.id.vpon_inread_advertise));
        logoImage = ((ImageView) findViewById(R.id.vpon_inread_logo));
        completeView = findViewById(R.id.vpon_inread_complete_cover);
        controlsView = findViewById(R.id.replay_panel);
        endCardView = findViewById(R.id.learn_more_panel);
        replayImage = ((ImageView) findViewById(R.id.ic_vpon_inread_replay));
        learnMoreImage = ((ImageView) findViewById(R.id.ic_vpon_inread_learnmore));
        replayText = ((TextView) findViewById(R.id.label_vpon_inread_replay));
        learnMoreText = ((TextView) findViewById(R.id.label_vpon_inread_learnmore));

        if (audioSwitchButton != null) {
            audioSwitchButton.setOnClickListener(clickHandler);
        }
        if (moreButton != null) {
            moreButton.setOnClickListener(clickHandler);
        }
        if (controlsView != null) {
            controlsView.setOnClickListener(clickHandler);
        }
        if (endCardView != null) {
            endCardView.setOnClickListener(clickHandler);
        }
        if (videoTexture != null) {
            videoTexture.setOnClickListener(clickHandler);
        }

        if (restoreButton != null) {
            restoreButton.setOnClickListener(clickHandler);
        }
        if (fullscreenButton != null) {
            fullscreenButton.setOnClickListener(clickHandler);
        }
    }

    /**
     * Calling it again while playing does nothing, because start and onStart only happen when the
     * player is not already playing.
     */
    public void checkAndPlay() {
        VponLog.verbose("VponVideoView", "checkAndPlay : (" + surfaceReady + "/"
                + (mediaPlayer != null && mediaPlayer.isPrepared()) + ") invoked!!");
        if (!surfaceReady || mediaPlayer == null || !mediaPlayer.isPrepared()) {
            return;
        }
        // A completed player is parked at its last position, so a surface that comes back after
        // completion shows the final frame rather than replaying.
        if (mediaPlayer.isCompleted()) {
            // Already finished: stay at the end instead of playing again
            mediaPlayer.seekTo(mediaPlayer.getDuration());
        } else {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                if (viewershipListener != null) {
                    VponLog.verbose("VponVideoView", "vponMediaPlayer.isPlaying ? "
                            + mediaPlayer.isPlaying());
                    // The sink gets the duration and a volume of 0 when muted or 1 otherwise.
                    viewershipListener.onStart(mediaPlayer.getDuration(), (mediaPlayer.isMuted()) ? 0f : 1f);
                }
            }
        }
    }

    /**
     * Frees the player's resources but keeps the reference; setVideoPath calls it before replacing
     * the player.
     */
    public void suspendPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.releaseResources();
        }
    }

    /**
     * Hides the more button and shows the completion cover; replay hides the cover again.
     */
    public final void showCompleteCover() {
        if (moreButton != null) {
            moreButton.setVisibility(View.INVISIBLE);
        }
        if (completeView != null) {
            completeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only a playing player is paused, so onPause is never sent for an idle or finished one.
     */
    public void pausePlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            if (viewershipListener != null) {
                viewershipListener.onPause();
            }
        }
    }

    public VponMediaPlayer getVponMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * A completed player is not resumed; replay is the way back to playback after the end.
     */
    public void resumePlayback() {
        if (mediaPlayer != null && !mediaPlayer.isCompleted()) {
            mediaPlayer.resumePlayback();
            if (viewershipListener != null) {
                viewershipListener.onResume();
            }
        }
    }

    /**
     * The cover is hidden before restarting; onRewind goes to the sink even when there is no
     * player.
     */
    public final void replay() {
        if (completeView != null && completeView.getVisibility() == View.VISIBLE) {
            completeView.setVisibility(View.GONE);
        }
        if (mediaPlayer != null) {
            mediaPlayer.restart();
        }
        if (viewershipListener != null) {
            viewershipListener.onRewind();
        }
    }

    /**
     * Play a video with given path.
     * 
     * @param path
     *            the video path
     * @throws IOException
     *             failure to read from the given path
     */
    public void setVideoPath(String path) throws IOException {
        // A new player is created on every call, and the previous one is released. Listeners are
        // attached before prepareAsync so the asynchronous preparation result reaches them.
        suspendPlayer();
        mediaPlayer = new VponMediaPlayer();
        mediaPlayer.setDataSource(path);
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
        mediaPlayer.setOnCompletionListener(completionListener);
        // A surface that already exists gets no new onSurfaceTextureAvailable for this player.
        if (surface != null && surface.isValid()) {
            mediaPlayer.setSurface(surface);
        }
        // Returns right away; sizing, quartile marks and onLoaded come later through
        // preparedListener.
        mediaPlayer.prepareAsync();

    }

    public void setVideoViewershipListener(VideoEventSink viewershipListener) {
        this.viewershipListener = viewershipListener;
    }

    /**
     * Takes over a player created elsewhere; null is ignored and leaves the current player in
     * place.
     */
    public void setVponMediaPlayer(VponMediaPlayer vponMediaPlayer) {
        if (vponMediaPlayer != null) {
            mediaPlayer = vponMediaPlayer;
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            if (surface != null && surface.isValid()) {
                mediaPlayer.setSurface(surface);
            }
            // Syncs the audio button with the player's current mute state, which also sends onMute
            // or onUnmute to the sink.
            setSoundEnabled(!mediaPlayer.isMuted());
            if (progressBar != null) {
                progressBar.setMax(mediaPlayer.getDuration());
            }
            // This view hears no onPrepared for a moved player: its marks come from the player,
            // and the quartiles it has passed are not reported again.
            int duration = mediaPlayer.getDuration(), position = mediaPlayer.getCurrentPosition();
            firstQuartileMark = duration / 4;
            midpointMark = duration / 2;
            thirdQuartileMark = firstQuartileMark * 3;
            // For a 20000 ms player at 12000 ms the marks are 5000, 10000 and 15000, so the first
            // two flags start true and only onThirdQuartile can still be sent.
            firstQuartileReached = position > firstQuartileMark;
            midpointReached = position > midpointMark;
            thirdQuartileReached = position > thirdQuartileMark;
            // A finished player is parked at its end with the cover shown; otherwise playback
            // resumes where the player left off.
            if (mediaPlayer.isCompleted()) {
                mediaPlayer.seekTo(mediaPlayer.getDuration());
                showCompleteCover();
            } else {
                mediaPlayer.resumePlayback();
            }
        }
    }

    /**
     * Bridges the TextureView's surface lifecycle and frame updates to the player and sink.
     */
    public class VideoSurfaceListener implements TextureView.SurfaceTextureListener {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            VponLog.verbose("InnerVideoViewListener", ">>>>>onSurfaceTextureAvailable(" + width
                    + "/" + height + ") invoked!!");
            // A Surface is wrapped only when a player exists to receive it.
            if (mediaPlayer != null) {
                VponVideoView.this.surface = new Surface(surface);
                mediaPlayer.setSurface(VponVideoView.this.surface);
            } else {
                VponLog.error("InnerVideoViewListener", "vponMediaPlayer is null!!!");
            }
            // The flag is set even without a player; checkAndPlay then returns until a prepared
            // player is present.
            surfaceReady = true;
            checkAndPlay();
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            VponLog.verbose("InnerVideoViewListener", ">>>>>onSurfaceTextureDestroyed invoked!!");
            // The wrapper is released and cleared so a player set later is never given a released
            // surface.
            if (VponVideoView.this.surface != null) {
                VponVideoView.this.surface.release();
            }
            VponVideoView.this.surface = null;
            // Returning true lets the TextureView release the SurfaceTexture; a new one comes with
            // the next onSurfaceTextureAvailable.
            return true;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            VponLog.verbose("InnerVideoViewListener", "onSurfaceTextureSizeChanged(" + width + "/"
                    + height + ") invoked!!");
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            // Runs once per drawn frame, and only while a sink is set and the player is playing,
            // so progress and quartile events stop during pauses.
            if (mediaPlayer != null && viewershipListener != null
                    && mediaPlayer.isPlaying()) {
                int currentPosition = mediaPlayer.getCurrentPosition();
                if (progressBar != null) {
                    progressBar.setProgress(currentPosition);
                }
                // The more button appears once playback passes 3000 ms, unless the video has
                // already completed.
                if (moreButton != null && moreButton.getVisibility() != View.VISIBLE
                        && currentPosition > 3000 && !mediaPlayer.isCompleted()) {
                    moreButton.setVisibility(View.VISIBLE);
                }
                viewershipListener.onProgress(currentPosition);

                // The position must be strictly past a mark; with a mark of 7500 the event fires
                // on the first frame after 7500 ms.
                if (currentPosition > firstQuartileMark && !firstQuartileReached) {
                    firstQuartileReached = true;
                    viewershipListener.onFirstQuartile();
                }

                if (currentPosition > midpointMark && !midpointReached) {
                    midpointReached = true;
                    viewershipListener.onMidPoint();
                }

                if (currentPosition > thirdQuartileMark && !thirdQuartileReached) {
                    thirdQuartileReached = true;
                    viewershipListener.onThirdQuartile();
                }
            }
        }
    }

    /**
     * Dispatches on each view's tag, which must be a String; views without a tag are ignored.
     */
    public class UserInteractionHandler implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            String tag = (String) view.getTag();
            if (tag == null) {
                return;
            }
            VponLog.verbose("UserInterActiveHandler", "tag invoked : " + tag);
            switch (tag) {
            case "vpon_video_content":
                if (viewershipListener != null) {
                    viewershipListener.onEnterFullscreen();
                }
                break;
            case "replay":
                replay();
                break;
            case "restore":
            // Both restore buttons lead to the same exit-fullscreen event.
            case "restoreComplete":
                if (viewershipListener != null) {
                    viewershipListener.onExitFullscreen();
                }
                break;
            case "audioSwitcher":
                if (mediaPlayer != null) {
                    // Passing the current muted state flips it: a muted player is unmuted and an
                    // unmuted one muted.
                    setSoundEnabled(mediaPlayer.isMuted());
                }
                break;
            case "learnMore":
                if (viewershipListener != null) {
                    viewershipListener.onClickThrough();
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * One shared instance serves every clickable view set up in initViews.
     */
    public UserInteractionHandler clickHandler = new UserInteractionHandler();

    /**
     * Null params, or a view with no texture, leave the layout unchanged.
     */
    public void setTextureLayoutParams(RelativeLayout.LayoutParams layout) {
        if (videoTexture != null && layout != null) {
            videoTexture.setLayoutParams(layout);
        }
    }

    /**
     * Set the player muted or not and update UI.
     *
     * @param enabled :
     *            true to unmute, false to mute
     */
    public final void setSoundEnabled(boolean enabled) {
        // The sink is told about every call, even when the mute state does not change; the button
        // shows the mute icon when sound is disabled.
        VponLog.verbose("VponVideoView", "enableSound(" + enabled + ") invoked!!");
        if (mediaPlayer != null) {
            mediaPlayer.setMuted(!enabled);
        }
        if (audioSwitchButton != null) {
            audioSwitchButton.setBackground(getResources().getDrawable(
                    (!enabled) ? R.mipmap.mute : R.mipmap.unmute));
        }
        if (viewershipListener != null) {
            if (enabled) {
                viewershipListener.onUnmute();
            } else {
                viewershipListener.onMute();
            }
        }
    }
}
