package pelvarix;

import android.content.Context;

import java.lang.ref.WeakReference;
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

/**
 * Turns player events into VAST tracking pings and Open Measurement calls. Pings are skipped when
 * trackingEvents is null. OM calls are skipped while listener is null, so a listener set after
 * playback starts never sees earlier events.
 */
public class VideoStateDispatcher implements VideoEventSink {
    public OmEvents.OmStateListener listener = null;
    /**
     * fullscreen and completed gate the enter and exit handlers so that each transition is
     * reported once.
     */
    public boolean fullscreen = false;
    public boolean completed = false;
    public VastAd trackingEvents;
    public RetrofitClient urlReporter = null;
    public VideoAdView host;

    public VideoStateDispatcher(VideoAdView adView, VastAd vastAd) {
        this.host = adView;
        this.trackingEvents = vastAd;
        WeakReference<Context> context = new WeakReference<>(adView.getContext());
        try {
            this.urlReporter = RetrofitClient.getInstance(VponWebView.buildUserAgent(context.get()));
        } catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException e) {
        }
    }

    @Override // pelvarix.VideoEventSink
    public void onStart(float pos, float dur) {
        VponLog.verbose("VideoStateDispatcher", "onStart(" + pos + "/" + dur + ") invoked!!");
        VideoAdView videoAdView = this.host;
        if (videoAdView != null) {
            videoAdView.sendImpression();
        }
        // Start and impression trackers both fire on start. "Impression" is resolved through
        // getTrackingUrls, not through the tracking-event list.
        reportEvent("start");
        reportEvent("Impression");
        OmEvents.OmStateListener omStateListener = this.listener;
        if (omStateListener != null) {
            omStateListener.start(pos, dur);
        }
    }

    @Override // pelvarix.VideoEventSink
    public void onPause() {
        VponLog.verbose("VideoStateDispatcher", "onPause invoked!!");
        reportEvent("pause");
        OmEvents.OmStateListener omStateListener = this.listener;
        if (omStateListener != null) {
            omStateListener.pause();
        }
    }

    @Override // pelvarix.VideoEventSink
    public void onError(int errorCode) {
        List<String> errorUrls;
        VponLog.error("VideoStateDispatcher", "onError(" + errorCode + ") invoked!!");
        if (this.trackingEvents != null) {
            // Mapping: -1010, -1007 and -110 go to MEDIA_FILE_NOT_SUPPORTED_RUNTIME, -1004 goes to
            // MEDIA_FILE_TIMEOUT, and anything else goes to GENERAL_LINEAR_ERROR. Only the error
            // URLs are pinged; the OM listener is not told.
            if (errorCode != -1010 && errorCode != -1007) {
                if (errorCode == -1004) {
                    errorUrls = this.trackingEvents.resolveErrorUrls(VastAd.VastError.MEDIA_FILE_TIMEOUT);
                } else if (errorCode != -110) {
                    errorUrls = this.trackingEvents.resolveErrorUrls(VastAd.VastError.GENERAL_LINEAR_ERROR);
                } else {
                    errorUrls = this.trackingEvents.resolveErrorUrls(VastAd.VastError.MEDIA_FILE_NOT_SUPPORTED_RUNTIME);
                }
            } else {
                errorUrls = this.trackingEvents.resolveErrorUrls(VastAd.VastError.MEDIA_FILE_NOT_SUPPORTED_RUNTIME);
            }
            if (errorUrls != null) {
                for (String event : errorUrls) {
                    VponLog.verbose("VideoStateDispatcher", "event.errors.url : " + event);
                    reportUrl(event);
                }
            }
        }
    }

    @Override // pelvarix.VideoEventSink
    public void onLoaded() {
        VponLog.verbose("VideoStateDispatcher", "onLoaded invoked!!");
        VideoAdView videoAdView = this.host;
        if (videoAdView != null) {
            AdViewFactory.setInReadEnabled(videoAdView, true);
        }
    }

    @Override // pelvarix.VideoEventSink
    public void onMute() {
        VponLog.verbose("VideoStateDispatcher", "onMute invoked!!");
        reportEvent("mute");
        OmEvents.OmStateListener omStateListener = this.listener;
        if (omStateListener != null) {
            // OM receives volume 0 on mute and 1 on unmute; onProgress forwards nothing.
            omStateListener.changeVolume(0L);
        }
    }

    @Override // pelvarix.VideoEventSink
    public void onComplete() {
        VponLog.verbose("VideoStateDispatcher", "onComplete invoked!!");
        this.completed = true;
        reportEvent("complete");
        OmEvents.OmStateListener omStateListener = this.listener;
        if (omStateListener != null) {
            omStateListener.complete();
        }
    }

    @Override // pelvarix.VideoEventSink
    public void onRewind() {
        VponLog.verbose("VideoStateDispatcher", "onRewind invoked!!");
        // Clearing completed lets a replay enter fullscreen again.
        this.completed = false;
        reportEvent("rewind");
    }

    @Override // pelvarix.VideoEventSink
    public void onClickThrough() {
        VideoAdView videoAdView = this.host;
        if (videoAdView != null) {
            videoAdView.handleClick();
        }
        // "ClickThrough" is not the "ClickTracking" case in reportEvent, so it is looked up as an
        // ordinary tracking event type and getClickTrackers is not used.
        reportEvent("ClickThrough");
        OmEvents.OmStateListener omStateListener = this.listener;
        if (omStateListener != null) {
            omStateListener.onUserInteraction(InteractionType.CLICK);
        }
    }

    @Override // pelvarix.VideoEventSink
    public void onThirdQuartile() {
        VponLog.verbose("VideoStateDispatcher", "onThirdQuartile invoked!!");
        reportEvent("thirdQuartile");
        OmEvents.OmStateListener omStateListener = this.listener;
        if (omStateListener != null) {
            omStateListener.thirdQuartile();
        }
    }

    @Override // pelvarix.VideoEventSink
    public void onEnterFullscreen() {
        // Ignored after completion and while already fullscreen, so repeated enter events send a
        // single "fullscreen" ping.
        if (!this.completed && !this.fullscreen) {
            this.fullscreen = true;
            VideoAdView videoAdView = this.host;
            if (videoAdView != null) {
                videoAdView.enterFullScreen();
            }
            reportEvent("fullscreen");
            OmEvents.OmStateListener omStateListener = this.listener;
            if (omStateListener != null) {
                omStateListener.onPlayerStateChange(PlayerState.FULLSCREEN);
            }
        }
    }

    @Override // pelvarix.VideoEventSink
    public void onBufferFinished() {
        VponLog.verbose("VideoStateDispatcher", "onBufferFinished invoked!!");
        OmEvents.OmStateListener omStateListener = this.listener;
        if (omStateListener != null) {
            omStateListener.bufferFinish();
        }
    }

    @Override // pelvarix.VideoEventSink
    public void onBufferStart() {
        VponLog.verbose("VideoStateDispatcher", "onBufferStart invoked!!");
        OmEvents.OmStateListener omStateListener = this.listener;
        if (omStateListener != null) {
            omStateListener.bufferStart();
        }
    }

    @Override // pelvarix.VideoEventSink
    public void onResume() {
        VponLog.verbose("VideoStateDispatcher", "onResume invoked!!");
        reportEvent("resume");
        OmEvents.OmStateListener omStateListener = this.listener;
        if (omStateListener != null) {
            omStateListener.resume();
        }
    }

    /**
     * Resolves an event name to URLs and pings each one asynchronously. Nothing is deduplicated: a
     * URL listed twice is hit twice, and every repeat of an event such as pause or resume pings
     * again.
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

    @Override // pelvarix.VideoEventSink
    public void onExitFullscreen() {
        // Acts only after a matching enter, so an exit without one sends nothing.
        if (this.fullscreen) {
            this.fullscreen = false;
            VideoAdView videoAdView = this.host;
            if (videoAdView != null) {
                videoAdView.exitFullScreen();
            }
            reportEvent("exitFullscreen");
            OmEvents.OmStateListener omStateListener = this.listener;
            if (omStateListener != null) {
                omStateListener.onPlayerStateChange(PlayerState.NORMAL);
            }
        }
    }

    @Override // pelvarix.VideoEventSink
    public void onMidPoint() {
        VponLog.verbose("VideoStateDispatcher", "onMidPoint invoked!!");
        reportEvent("midpoint");
        OmEvents.OmStateListener omStateListener = this.listener;
        if (omStateListener != null) {
            omStateListener.midpoint();
        }
    }

    @Override // pelvarix.VideoEventSink
    public void onFirstQuartile() {
        VponLog.verbose("VideoStateDispatcher", "onFirstQuartile invoked!!");
        reportEvent("firstQuartile");
        OmEvents.OmStateListener omStateListener = this.listener;
        if (omStateListener != null) {
            omStateListener.firstQuartile();
        }
    }

    @Override // pelvarix.VideoEventSink
    public void onProgress(int position) {
    }

    @Override // pelvarix.VideoEventSink
    public void onUnmute() {
        VponLog.verbose("VideoStateDispatcher", "onUnMute invoked!!");
        reportEvent("unmute");
        OmEvents.OmStateListener omStateListener = this.listener;
        if (omStateListener != null) {
            omStateListener.changeVolume(1L);
        }
    }

    public void setListener(OmEvents.OmStateListener listener) {
        this.listener = listener;
    }

    /**
     * Fire and forget. A reply's body is closed so its connection can be released; failures are
     * only logged and never retried.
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
