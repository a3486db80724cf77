/*
 * Declares how one ad's measurement session is created, tied to its view, started, finished and
 * sent an impression. A nested listener receives the video playback events.
 */
package pelvarix;

import android.view.View;

import omid.adsession.AdSession;
import omid.adsession.video.InteractionType;
import omid.adsession.video.PlayerState;

/**
 * A measurement session of one ad, and the video events it hears.
 */
public interface OmEvents {
    AdSession createAdSession();

    void registerAdView(View adView);

    void startSession();

    void finishSession();

    boolean isStarted();

    void fireImpression();

    /**
     * Playback callbacks: start carries the duration and player volume, while the quartile,
     * buffering and interaction calls are bare signals.
     */
    interface OmStateListener {
        void start(float duration, float videoPlayerVolume);

        void pause();

        void resume();

        void bufferStart();

        void bufferFinish();

        void firstQuartile();

        void midpoint();

        void thirdQuartile();

        void complete();

        /**
         * Volume arrives here as a long, but start takes it as a float.
         */
        void changeVolume(long volume);

        void onUserInteraction(InteractionType interactionType);

        void onPlayerStateChange(PlayerState playerState);
    }
}
