/*
 * Contract shared by the web and video controllers: load with options and a callback, show the
 * parsed ad, report errors, and handle lifecycle, click and impression. AdCallback is a Retrofit
 * callback on the raw response body, so one object can both receive the body and pass on the
 * result through notifyLoaded or notifyError.
 */
package pelvarix;

import android.content.Context;

import com.evrerio.ads.VponAdRequest;

import okhttp3.ResponseBody;

import retrofit2.Callback;

/**
 * What every ad controller offers its callbacks, views and activities, typed on the ad it shows
 * (AdResponse for web ads, VastAd for video).
 */
public interface AdProvider<T> {

    /**
     * Receives the ad server's answer and hands on the parsed ad or the error.
     */
    interface AdCallback<T> extends Callback<ResponseBody> {
        void notifyLoaded(T ad);

        void notifyError(VponAdRequest.VponErrorCode errorCode);
    }

    Context getContext();

    /**
     * A null callback lets the controller pick its own default, as both shown controllers do.
     */
    void loadAd(AdRequestOptions options, AdCallback callback);

    void showAd(T ad);

    void onError(VponAdRequest.VponErrorCode errorCode);

    /** Resumes the ad's view. */
    void resume();

    /** Pauses the ad's view. */
    void pause();

    /** The click: opens the ad's target. */
    void handleClick();

    /** The impression. */
    void sendImpression();

    void destroy();
}
