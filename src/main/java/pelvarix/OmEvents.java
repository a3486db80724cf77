package pelvarix;

import android.view.View;

/**
 * A measurement session of one ad, and the video events it hears.
 */
public interface OmEvents {
    h1.AdSession createAdSession();

    void registerAdView(View adView);

    void startSession();

    void finishSession();

    boolean isStarted();

    void fireImpression();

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

        void changeVolume(long volume);

        void onUserInteraction(i1.InteractionType interactionType);

        void onPlayerStateChange(i1.PlayerState playerState);
    }
}
