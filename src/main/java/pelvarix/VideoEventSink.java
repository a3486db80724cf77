/*
 * Declares one callback per player event so that a listener can turn playback into tracking. Only
 * onStart, onError and onProgress carry values; the rest are plain signals.
 */
package pelvarix;

/**
 * Hears the video player's events: playback, quartiles, buffering, volume and the user's taps.
 */
public interface VideoEventSink {
    void onStart(float duration, float volume);

    void onPause();

    void onResume();

    void onError(int errorCode);

    void onLoaded();

    void onProgress(int position);

    void onFirstQuartile();

    void onMidPoint();

    void onThirdQuartile();

    void onComplete();

    void onRewind();

    void onBufferStart();

    void onBufferFinished();

    void onMute();

    void onUnmute();

    void onEnterFullscreen();

    void onExitFullscreen();

    void onClickThrough();
}
