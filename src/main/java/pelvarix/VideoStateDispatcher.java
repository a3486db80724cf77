/*
 * Relays video player events to three receivers. The first is the hosting VideoAdView, for
 * impression, click, fullscreen and in-read state. The second is the ad's VAST tracking URLs, each
 * sent as an asynchronous request whose reply is discarded. The third is an optional Open
 * Measurement listener. The fullscreen and completed flags are shared between handlers: completion
 * blocks entering fullscreen until a rewind, and exit acts only after an enter. Until setListener
 * is called, only the host and tracking calls happen.
 */
package pelvarix;

import android.media.MediaPlayer;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import omid.adsession.video.InteractionType;
import omid.adsession.video.PlayerState;

public class VideoStateDispatcher implements VideoEventSink {
    public OmEvents.OmStateListener listener = null;
    public boolean fullscreen = false;
    public boolean completed = false;
    public VastAd trackingEvents;
    public RetrofitClient urlReporter = null;
    public VideoAdView host;

    /**
     * The request client is created with a user agent built from the view's context. If creating
     * it throws one of the three security exceptions, the exception is swallowed and urlReporter
     * stays null.
     */
    public VideoStateDispatcher(VideoAdView adView, VastAd vastAd) {
        this.host = adView;
        this.trackingEvents = vastAd;
        try {
            this.urlReporter = RetrofitClient.getInstance(VponWebView.buildUserAgent(adView.getContext()));
        } catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException e) {
        }
    }

    /**
     * Fires the impression by two routes: once through the host view, and once through the ad's
     * impression URLs via the "Impression" case of reportEvent, after the start trackers.
     */
    @Override
    public void onStart(float pos, float dur) {
        VponLog.verbose("VideoStateDispatcher", "onStart(" + pos + "/" + dur + ") invoked!!");
        if (this.host != null) {
            this.host.sendImpression();
        }
        reportEvent("start");
        reportEvent("Impression");
        if (this.listener != null) {
            this.listener.start(pos, dur);
        }
    }

    @Override
    public void onPause() {
        VponLog.verbose("VideoStateDispatcher", "onPause invoked!!");
        reportEvent("pause");
        if (this.listener != null) {
            this.listener.pause();
        }
    }

    @Override
    public void onError(int errorCode) {
        List<String> errorUrls;
        VponLog.error("VideoStateDispatcher", "onError(" + errorCode + ") invoked!!");
        if (this.trackingEvents != null) {
            // Maps the player's error code to a VAST error. MEDIA_ERROR_UNSUPPORTED,
            // MEDIA_ERROR_MALFORMED and MEDIA_ERROR_TIMED_OUT give
            // MEDIA_FILE_NOT_SUPPORTED_RUNTIME, MEDIA_ERROR_IO gives MEDIA_FILE_TIMEOUT, and any
            // other code gives GENERAL_LINEAR_ERROR. The OM listener is not told of errors.
            if (errorCode != MediaPlayer.MEDIA_ERROR_UNSUPPORTED && errorCode != MediaPlayer.MEDIA_ERROR_MALFORMED) {
                if (errorCode == MediaPlayer.MEDIA_ERROR_IO) {
                    errorUrls = this.trackingEvents.resolveErrorUrls(VastAd.VastError.MEDIA_FILE_TIMEOUT);
                } else if (errorCode != MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
                    errorUrls = this.trackingEvents.resolveErrorUrls(VastAd.VastError.GENERAL_LINEAR_ERROR);
                } else {
                    errorUrls = this.trackingEvents.resolveErrorUrls(VastAd.VastError.MEDIA_FILE_NOT_SUPPORTED_RUNTIME);
                }
            } else {
                errorUrls = this.trackingEvents.resolveErrorUrls(VastAd.VastError.MEDIA_FILE_NOT_SUPPORTED_RUNTIME);
            }
            // Each resolved error URL is sent through reportUrl; a null list sends nothing.
            if (errorUrls != null) {
                for (String event : errorUrls) {
                    VponLog.verbose("VideoStateDispatcher", "event.errors.url : " + event);
                    reportUrl(event);
                }
            }
        }
    }

    @Override
    public void onLoaded() {
        VponLog.verbose("VideoStateDispatcher", "onLoaded invoked!!");
        if (this.host != null) {
            AdViewFactory.setInReadEnabled(this.host, true);
        }
    }

    @Override
    public void onMute() {
        VponLog.verbose("VideoStateDispatcher", "onMute invoked!!");
        reportEvent("mute");
        if (this.listener != null) {
            // OM receives volume 0 on mute and 1 on unmute; onProgress forwards nothing.
            this.listener.changeVolume(0L);
        }
    }

    @Override
    public void onComplete() {
        VponLog.verbose("VideoStateDispatcher", "onComplete invoked!!");
        // Set before reporting, so that onEnterFullscreen ignores requests after the video ends;
        // onRewind clears it again.
        this.completed = true;
        reportEvent("complete");
        if (this.listener != null) {
            this.listener.complete();
        }
    }

    @Override
    public void onRewind() {
        VponLog.verbose("VideoStateDispatcher", "onRewind invoked!!");
        this.completed = false;
        reportEvent("rewind");
    }

    @Override
    public void onClickThrough() {
        if (this.host != null) {
            this.host.handleClick();
        }
        // "ClickThrough" is not the "ClickTracking" case in reportEvent, so it is looked up as an
        // ordinary tracking event type and getClickTrackers is not used.
        reportEvent("ClickThrough");
        if (this.listener != null) {
            this.listener.onUserInteraction(InteractionType.CLICK);
        }
    }

    @Override
    public void onThirdQuartile() {
        VponLog.verbose("VideoStateDispatcher", "onThirdQuartile invoked!!");
        reportEvent("thirdQuartile");
        if (this.listener != null) {
            this.listener.thirdQuartile();
        }
    }

    @Override
    public void onEnterFullscreen() {
        // Ignored when already fullscreen or after completion, so a repeated request neither
        // reports fullscreen twice nor calls enterFullScreen again.
        if (!this.completed && !this.fullscreen) {
            this.fullscreen = true;
            if (this.host != null) {
                this.host.enterFullScreen();
            }
            reportEvent("fullscreen");
            if (this.listener != null) {
                this.listener.onPlayerStateChange(PlayerState.FULLSCREEN);
            }
        }
    }

    @Override
    public void onBufferFinished() {
        VponLog.verbose("VideoStateDispatcher", "onBufferFinished invoked!!");
        if (this.listener != null) {
            this.listener.bufferFinish();
        }
    }

    @Override
    public void onBufferStart() {
        VponLog.verbose("VideoStateDispatcher", "onBufferStart invoked!!");
        if (this.listener != null) {
            this.listener.bufferStart();
        }
    }

    @Override
    public void onResume() {
        VponLog.verbose("VideoStateDispatcher", "onResume invoked!!");
        reportEvent("resume");
        if (this.listener != null) {
            this.listener.resume();
        }
    }

    /**
     * Resolves an event name to URLs from one of three sources: "Impression" uses getTrackingUrls,
     * "ClickTracking" uses getClickTrackers, and any other name collects the URL of each tracking
     * event of that type, in list order. Each URL is then sent by reportUrl. Nothing is sent when
     * there is no VAST ad or the chosen list is null.
     */
    public final void reportEvent(String eventType) {
        List<String> event;
        VponLog.verbose("VideoStateDispatcher", "reportEvent(" + eventType + ") invoked!!");
        if (this.trackingEvents != null) {
            if (!"Impression".equals(eventType)) {
                if (!"ClickTracking".equals(eventType)) {
                    List<VastAd.TrackingEvent> eventItems = this.trackingEvents.getTrackingEvents(eventType);
                    List<String> urls = new ArrayList<>();
                    for (VastAd.TrackingEvent entry : eventItems) {
                        urls.add(entry.getUrl());
                    }
                    event = urls;
                } else {
                    event = this.trackingEvents.getClickTrackers();
                }
            } else {
                event = this.trackingEvents.getTrackingUrls();
            }
            if (event != null) {
                VponLog.verbose("VideoStateDispatcher", "event.size : " + event.size());
                Iterator<String> it = event.iterator();
                while (it.hasNext()) {
                    reportUrl(it.next());
                }
            }
        }
    }

    @Override
    public void onExitFullscreen() {
        // Acts only after a matching onEnterFullscreen, so exit is reported at most once per
        // enter.
        if (this.fullscreen) {
            this.fullscreen = false;
            if (this.host != null) {
                this.host.exitFullScreen();
            }
            reportEvent("exitFullscreen");
            if (this.listener != null) {
                this.listener.onPlayerStateChange(PlayerState.NORMAL);
            }
        }
    }

    @Override
    public void onMidPoint() {
        VponLog.verbose("VideoStateDispatcher", "onMidPoint invoked!!");
        reportEvent("midpoint");
        if (this.listener != null) {
            this.listener.midpoint();
        }
    }

    @Override
    public void onFirstQuartile() {
        VponLog.verbose("VideoStateDispatcher", "onFirstQuartile invoked!!");
        reportEvent("firstQuartile");
        if (this.listener != null) {
            this.listener.firstQuartile();
        }
    }

    @Override
    public void onProgress(int position) {
    }

    @Override
    public void onUnmute() {
        VponLog.verbose("VideoStateDispatcher", "onUnMute invoked!!");
        reportEvent("unmute");
        if (this.listener != null) {
            this.listener.changeVolume(1L);
        }
    }

    /**
     * A replaced listener takes effect from the next event, and null stops all OM forwarding.
     */
    public void setListener(OmEvents.OmStateListener listener) {
        this.listener = listener;
    }

    /**
     * Sends the URL asynchronously and ignores the outcome. A reply's body is closed so its
     * connection can be released, and a failure is only logged at debug level, with no retry.
     */
    public final void reportUrl(String url) {
        this.urlReporter.requestAsync(url, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody body = response.body();
                if (body != null) {
                    try {
                        body.close();
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable error) {
                VponLog.debug("VideoStateDispatcher", "report.onFailure : " + error.getMessage());
            }
        });
    }
}
