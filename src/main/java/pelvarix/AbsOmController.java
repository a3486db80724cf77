/*
 * Drives one Open Measurement ad session for an ad. The inner OmHelper activates the measurement
 * SDK, builds either a native session (with verification scripts and optional video events) or a
 * WebView session, and writes the session, its configuration and its video events into the
 * enclosing controller's fields. The controller's event methods then read those fields:
 * startSession and finishSession run on the main looper and flip started and finished,
 * fireImpression creates AdEvents lazily, and each video method publishes a named event only while
 * finished is false and videoEvents is set. A session has to be created through omHelper before
 * startSession, registerAdView or any event call has an effect.
 */
package pelvarix;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import omid.ActivationState;
import omid.Omid;
import omid.adsession.AdEvents;
import omid.adsession.AdSession;
import omid.adsession.AdSessionConfiguration;
import omid.adsession.AdSessionContext;
import omid.adsession.AdSessionImpl;
import omid.adsession.Owner;
import omid.adsession.Partner;
import omid.adsession.VerificationScriptResource;
import omid.adsession.video.InteractionType;
import omid.adsession.video.PlayerState;
import omid.adsession.video.Position;
import omid.adsession.video.VideoEvents;
import omid.checks.OmidChecks;
import omid.devicevolume.VolumeObserver;
import omid.devicevolume.VolumeReader;
import omid.internal.DeviceVolume;
import omid.internal.LifecycleState;
import omid.internal.SessionNotifier;
import omid.internal.SessionRegistry;
import omid.publisher.EventPublisher;
import omid.utils.OmidUtils;
import omid.weakreference.ViewReference;

public abstract class AbsOmController implements OmEvents, OmEvents.OmStateListener {
    /**
     * Inner, not static, so its session builders can write adSession, adSessionConfig and
     * videoEvents on the enclosing controller through AbsOmController.this.
     */
    public class OmHelper {
        /**
         * Held weakly so the helper does not keep the context alive; get() returns null once the
         * context is collected.
         */
        public WeakReference<Context> contextRef;
        public OmHelper(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        /**
         * createNativeSession builds no session and returns null when this yields null.
         */
        public final String loadServiceJs() {
            SdkLog.verbose("OmHelper", "getServiceJs invoked!!");
            ResourcesHelper rh = new ResourcesHelper(contextRef.get());
            return rh.getOpenMeasurementJs();
        }

        /**
         * Each script string becomes one resource, and all of them share the same vendor key and
         * parameter string. Strings that are not valid URLs are logged and skipped, so the list
         * can be shorter than scripts. An empty result comes back as null rather than an empty
         * list, e.g. scripts ["not a url"] gives null, and createNativeSession then returns null.
         */
        public final List<VerificationScriptResource> createVerificationResources(String vendorKey,
                                                                                  String params,
                                                                                  List<String >scripts) {
            List<VerificationScriptResource> resources = new ArrayList<>();
            for (String str : scripts) {
                try {
                    URL url = new URL(str);
                    OmidChecks.checkNotEmpty(vendorKey, "VendorKey is null or empty");
                    OmidChecks.checkNotNull(url, "ResourceURL is null");
                    OmidChecks.checkNotEmpty(params, "VerificationParameters is null or empty");
                    VerificationScriptResource vscriptResource = new VerificationScriptResource(vendorKey, url, params);
                    resources.add(vscriptResource);
                } catch (MalformedURLException e) {
                    SdkLog.error("OmHelper", e.getMessage(),e);
                }
            }
            return (resources.size() == 0) ? null : resources;
        }

        /**
         * Name and version are constants, so every call builds an equal partner.
         */
        public final Partner createPartner() {
            String pName = "Acme";
            String pVer = "v5.0.4";
            OmidChecks.checkNotEmpty(pName, "Name is null or empty");
            OmidChecks.checkNotEmpty(pVer, "Version is null or empty");
            return new Partner(pName, pVer);
        }

        // Activates the OM SDK once with the application context.
        public final void initOmSdk() {
            // Activation state is global, so this whole block runs at most once per process. The
            // inner test repeats the check on the same state object.
            if (!Omid.activation.active) {
                // contextRef.get() is dereferenced directly here, so a collected context throws
                // NullPointerException.
                Context context = contextRef.get().getApplicationContext();
                ActivationState omidState = Omid.activation;
                Context appContext = context.getApplicationContext();
                OmidChecks.checkNotNull(appContext, "Application Context cannot be null");
                if (!omidState.active) {
                    // The flag is set before the volume observer, lifecycle state and notifier are
                    // wired, so a later call never rebuilds them.
                    omidState.active = true;
                    DeviceVolume volumeState = DeviceVolume.getInstance();
                    VolumeReader volumeReader = new VolumeReader();
                    // The no-argument Handler binds to the calling thread's Looper, so initOmSdk
                    // must be called on a thread that has one, such as the main thread.
                    Handler handler = new Handler();
                    volumeState.observer = new VolumeObserver(handler, appContext, volumeReader, volumeState);
                    LifecycleState.instance.context = appContext.getApplicationContext();
                    OmidUtils.initDensity(appContext);
                    SessionNotifier.instance.context = appContext.getApplicationContext();
                }
            }

        }

        /**
         * Builds a session whose impressions are always owned natively; video events are native
         * only when videoEventsEnabled is true. The session is created only if both the service
         * script and at least one verification resource exist. Otherwise null is returned and
         * adSession keeps its earlier value. omidUrl is passed on as the verification parameters
         * string, not as a URL.
         */
        public AdSession createNativeSession(String vendorKey, String omidUrl, List<String> scripts,
                                             boolean videoEventsEnabled) {

            initOmSdk();
            AdSession session = null;

            Owner impressionOwner = Owner.NATIVE;
            Owner videoEventsOwner = videoEventsEnabled ? Owner.NATIVE : null;
            SdkLog.verbose("OmHelper", "videoEventsOwner is null ? " + (videoEventsOwner == null));
            boolean isolateVerificationScripts  = false;

            // The configuration goes into adSessionConfig before any early exit. fireImpression
            // reads that field, so even a null return leaves a native configuration in place.
            setAdSession(AbsOmController.this, AdSessionConfiguration.createAdSessionConfiguration(impressionOwner,
                    videoEventsOwner, isolateVerificationScripts));

            Partner partner = createPartner();
            String omidJs = loadServiceJs();
            SdkLog.debug("OmHelper", "omidJs : " + omidJs);
            List<VerificationScriptResource> vscriptResources = createVerificationResources(vendorKey,
                    omidUrl,
                    scripts);
            if (vscriptResources != null && omidJs != null) {
                String customReferenceData = null;
                OmidChecks.checkNotNull(partner, "Partner is null");
                OmidChecks.checkNotNull(omidJs, "OM SDK JS script content is null");
                OmidChecks.checkNotNull(vscriptResources, "VerificationScriptResources is null");
                AdSessionContext context = new AdSessionContext(partner,
                        null,
                        omidJs,
                        vscriptResources,
                        customReferenceData);
                // The configuration is read back from the controller field rather than a local,
                // and the new session is kept in the controller's adSession.
                adSession = AdSession.createAdSession(getAdSession(AbsOmController.this), context);
                if (videoEventsEnabled) {
                    // Video events may only be created once, for a native session that is not started or finished.
                    AdSessionImpl sessionImpl = (AdSessionImpl) adSession;
                    OmidChecks.checkNotNull(adSession, "AdSession is null");
                    if (Owner.NATIVE != sessionImpl.configuration.videoEventsOwner) {
                        throw new IllegalStateException("Cannot create VideoEvents for JavaScript AdSession");
                    }
                    if (sessionImpl.started) {
                        throw new IllegalStateException("AdSession is started");
                    }
                    if (sessionImpl.finished) {
                        throw new IllegalStateException("AdSession is finished");
                    }
                    if (sessionImpl.publisher.videoEvents != null) {
                        throw new IllegalStateException("VideoEvents already exists for AdSession");
                    }
                    // The same VideoEvents object is attached to the session's publisher and to
                    // the controller's videoEvents. The controller's video methods publish through
                    // the latter.
                    VideoEvents vEvents = new VideoEvents(sessionImpl);
                    sessionImpl.publisher.videoEvents = vEvents;
                    setVideoEvents(AbsOmController.this, vEvents);
                    Position vposition = Position.STANDALONE;
                    OmidChecks.checkNotNull(vposition, "Position is null");
                    VideoEvents loadedEvents = getVideoEvents(AbsOmController.this);
                    OmidChecks.checkNotFinished(loadedEvents.session);
                    EventPublisher publisher = loadedEvents.session.publisher;
                    // A "loaded" event is published at once with fixed properties: not skippable,
                    // autoplay, standalone. A JSON error is only logged, and the event still goes
                    // out with whatever properties were already set.
                    JSONObject vastProperties = new JSONObject();
                    try {
                        vastProperties.put("skippable", false);
                        vastProperties.put("autoPlay", true);
                        vastProperties.put("position", vposition);
                    } catch (JSONException e) {
                        OmidChecks.logError("VastProperties: JSON error", e);
                    }
                    publisher.publish("loaded", vastProperties);
                }
                // Reached only when the session was built; every other path returns null.
                session = adSession;
            }
            return session;

        }

        /**
         * Builds a session whose impressions belong to the page's JavaScript. Video events belong
         * to it only when isBuiltin is true, otherwise to no one. No service script or
         * verification resources are passed. A null webView returns null before the SDK is
         * activated.
         */
        public AdSession createWebViewSession(WebView webView, boolean isBuiltin) {
            SdkLog.verbose("OmHelper", "getWebViewAdSession invoked!!");
            SdkLog.verbose("OmHelper", "webView is null ? " + (webView == null));
            if (webView == null) return null;

            AdSession session = null;
            initOmSdk();

            Owner impressionOwner = Owner.JAVASCRIPT;
            Owner videoEventsOwner = isBuiltin ? Owner.JAVASCRIPT : Owner.NONE;
            boolean isolateVerificationScripts = false;
            // The configuration is kept local and never stored in adSessionConfig, so
            // fireImpression still sees whatever configuration an earlier native session left
            // there.
            AdSessionConfiguration asConfig = AdSessionConfiguration.createAdSessionConfiguration(impressionOwner,
                    videoEventsOwner, isolateVerificationScripts);

            Partner partner = createPartner();
            OmidChecks.checkNotNull(partner, "Partner is null");
            OmidChecks.checkNotNull(webView, "WebView is null");
            AdSessionContext context = new AdSessionContext(partner,
                    webView,
                    null,
                    null,
                    null);
            adSession = AdSession.createAdSession(asConfig, context);
            session = adSession;
            return session;

        }
    } // -- OmHelper

    public boolean debugMode = false;

    /**
     * Written only by createNativeSession through setAdSession. fireImpression uses it to decide
     * whether the app itself reports impressions.
     */
    public AdSessionConfiguration adSessionConfig;
    public AdSession adSession = null;
    public VideoEvents videoEvents = null;
    /**
     * Set by finishSession and cleared by startSession. While it is true, fireImpression,
     * registerAdView and every video method return without doing anything.
     */
    public boolean finished = false;
    /**
     * Set by startSession and never cleared in this class; isStarted reports it.
     */
    public boolean started = false;
    public OmHelper omHelper;
    /**
     * Cached after the first creation, because a second AdEvents for the same session would hit
     * the "already exists" check.
     */
    public AdEvents adEvents = null;
    /**
     * Allows at most one impressionOccurred per controller. Nothing here resets it, not even
     * startSession.
     */
    public boolean impressionFired = false;

    public AbsOmController(Context context, boolean debugMode) {
        this.omHelper = new OmHelper(context);
        this.debugMode = debugMode;
    }

    /**
     * Acts only on a live session whose stored configuration names a native impression owner. The
     * impression call runs on the main thread, posted there when needed. impressionFired is set
     * right after posting, so a second call only logs, even if the posted runnable has not run
     * yet.
     */
    @Override
    public void fireImpression() {
        if (!finished && adSession != null) {
            AdSessionConfiguration config = adSessionConfig;
            boolean isNative = config != null && Owner.NATIVE == config.impressionOwner;
            if (isNative) {
                if (adEvents == null) {
                    AdSessionImpl sessionImpl = (AdSessionImpl) adSession;
                    OmidChecks.checkNotNull(adSession, "AdSession is null");
                    if (sessionImpl.publisher.adEvents != null) {
                        throw new IllegalStateException("AdEvents already exists for AdSession");
                    }
                    if (sessionImpl.finished) {
                        throw new IllegalStateException("AdSession is finished");
                    }
                    AdEvents events = new AdEvents(sessionImpl);
                    sessionImpl.publisher.adEvents = events;
                    adEvents = events;
                }
                if (!impressionFired) {
                    SdkLog.verbose("OPEN-MEASUREMENT", "adSession("
                            + ((AdSessionImpl) adSession).id + ").impressionOccurred !!!");
                    if (Looper.getMainLooper() == Looper.myLooper()) {
                        adEvents.impressionOccurred();
                    } else {
                        // The runnable reads adEvents through getAdEvents when it runs, not when
                        // it is posted.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {

                                getAdEvents(AbsOmController.this).impressionOccurred();
                            }
                        });
                    }

                    impressionFired = true;
                } else {
                    SdkLog.verbose("AbsOmController", "adSession("
                            + ((AdSessionImpl) adSession).id
                            + ") impression fired !!!");
                }
            }
        }
    }

    /**
     * started and finished are updated at once, even when the actual start is posted and runs
     * later. Calling this after finishSession clears finished, which re-enables the event methods
     * on the same session object.
     */
    @Override
    public void startSession() {
        if (adSession != null) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                adSession.start();
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        adSession.start();
                    }
                });
            }
            SdkLog.verbose("OPEN-MEASUREMENT", "adSession("
                    + ((AdSessionImpl) adSession).id + ").start !!");
            finished = false;
            started = true;
        }
    }

    /**
     * finished is set synchronously, so event methods stop publishing at once even before the
     * posted finish runs. adSession itself is not cleared.
     */
    @Override
    public void finishSession() {
        SdkLog.verbose("AbsOmController", "adSession is null ? " + (adSession == null));
        if (adSession != null) {
            SdkLog.verbose("OPEN-MEASUREMENT", "adSession("
                    + ((AdSessionImpl) adSession).id + ").finish invoked!!");
            if (Looper.getMainLooper() == Looper.myLooper()) {
                adSession.finish();
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        adSession.finish();
                    }
                });
            }
            finished = true;
        }
    }

    /**
     * The plain video methods share one pattern. They skip when finished is set or when no native
     * video events exist (WebView sessions and native sessions created without video). Otherwise
     * they pass the session through checkStarted and publish the event name with no payload.
     */
    @Override
    public void pause() {
        if (finished) return;
        VideoEvents vEvents = videoEvents;
        if (vEvents != null) {
            OmidChecks.checkStarted(vEvents.session);
            vEvents.session.publisher.publish("pause");
        }
    }

    @Override
    public void resume() {
        if (finished) return;
        VideoEvents vEvents = videoEvents;
        if (vEvents != null) {
            OmidChecks.checkStarted(vEvents.session);
            vEvents.session.publisher.publish("resume");
        }
    }

    @Override
    public void bufferStart() {
        if (finished) return;
        VideoEvents vEvents = videoEvents;
        if (vEvents != null) {
            OmidChecks.checkStarted(vEvents.session);
            vEvents.session.publisher.publish("bufferStart");
        }
    }

    /**
     * The quartile and complete events are sent in whatever order the caller invokes them; nothing
     * here enforces playback order.
     */
    @Override
    public void midpoint() {
        if (finished) return;
        VideoEvents vEvents = videoEvents;
        if (vEvents != null) {
            OmidChecks.checkStarted(vEvents.session);
            vEvents.session.publisher.publish("midpoint");
        }
    }

    @Override
    public void firstQuartile() {
        if (finished) return;
        VideoEvents vEvents = videoEvents;
        if (vEvents != null) {
            OmidChecks.checkStarted(vEvents.session);
            vEvents.session.publisher.publish("firstQuartile");
        }
    }

    @Override
    public void complete() {
        if (finished) return;
        VideoEvents vEvents = videoEvents;
        if (vEvents != null) {
            OmidChecks.checkStarted(vEvents.session);
            vEvents.session.publisher.publish("complete");
        }
    }

    @Override
    public void bufferFinish() {
        if (finished) return;
        VideoEvents vEvents = videoEvents;
        if (vEvents != null) {
            OmidChecks.checkStarted(vEvents.session);
            vEvents.session.publisher.publish("bufferFinish");
        }
    }

    @Override
    public void thirdQuartile() {
        if (finished) return;
        VideoEvents vEvents = videoEvents;
        if (vEvents != null) {
            OmidChecks.checkStarted(vEvents.session);
            vEvents.session.publisher.publish("thirdQuartile");
        }
    }

    /**
     * A duration of zero or below throws IllegalArgumentException before anything is published.
     * The payload carries the duration, the player volume and the device volume currently held by
     * the DeviceVolume singleton.
     */
    @Override
    public void start(float duration, float videoPlayerVolume) {
        if (finished) return;
        VideoEvents vEvents = videoEvents;
        if (vEvents != null) {
            if (duration <= 0) {
                throw new IllegalArgumentException("Invalid Video duration");
            }
            vEvents.checkVolume(videoPlayerVolume);
            OmidChecks.checkStarted(vEvents.session);
            JSONObject props = new JSONObject();
            OmidUtils.put(props, "duration", duration);
            OmidUtils.put(props, "videoPlayerVolume", videoPlayerVolume);
            OmidUtils.put(props, "deviceVolume", DeviceVolume.getInstance().volume);
            vEvents.session.publisher.publish("start", props);
        }
    }

    /**
     * The volume arrives as a long and is widened to float before the same volume check that start
     * uses. For example, 1 becomes 1.0f, so only whole numbers can reach the check.
     */
    @Override
    public void changeVolume(long volume) {
        if (finished) return;
        VideoEvents vEvents = videoEvents;
        if (vEvents != null) {
            float playerVolume = volume;
            vEvents.checkVolume(playerVolume);
            OmidChecks.checkStarted(vEvents.session);
            JSONObject props = new JSONObject();
            OmidUtils.put(props, "videoPlayerVolume", playerVolume);
            OmidUtils.put(props, "deviceVolume", DeviceVolume.getInstance().volume);
            vEvents.session.publisher.publish("volumeChange", props);
        }
    }

    /**
     * Does nothing when the same view is registered again. A different view replaces the session's
     * reference and resets the publisher's ad state to idle with a fresh timestamp. Any other
     * registered session that still tracks the view then loses it. Unlike the video methods, this
     * does not depend on videoEvents, so WebView sessions use it too.
     */
    @Override
    public void registerAdView(View adView) {
        SdkLog.verbose("AbsOmController", "adView is null ? " + (adView == null));
        if (finished) return;
        if (adSession != null) {
            SdkLog.verbose("OPEN-MEASUREMENT", "adSession("
                    + ((AdSessionImpl) adSession).id + ").registerAdView");
            AdSessionImpl session = (AdSessionImpl) adSession;
            if (!session.finished) {
                OmidChecks.checkNotNull(adView, "AdView is null");
                if (session.getAdView() != adView) {
                    session.adViewRef = new ViewReference(adView);
                    EventPublisher publisher = session.publisher;
                    publisher.stateTime = OmidChecks.now();
                    publisher.adState = EventPublisher.AdState.AD_STATE_IDLE;
                    // Detach the view from any other session that still tracks it.
                    Collection<AdSessionImpl> sessions = SessionRegistry.instance.getSessions();
                    if (sessions != null && sessions.size() > 0) {
                        for (AdSessionImpl other : sessions) {
                            if (other != session && other.getAdView() == adView) {
                                other.adViewRef.clear();
                            }
                        }
                    }
                }
            }

        }

    }

    /**
     * Payload is the interaction type under "interactionType"; a null type goes to checkNotNull
     * before the started check.
     */
    @Override
    public void onUserInteraction(InteractionType iType) {
        if (finished) return;
        VideoEvents vEvents = videoEvents;
        if (vEvents != null) {
            OmidChecks.checkNotNull(iType, "InteractionType is null");
            OmidChecks.checkStarted(vEvents.session);
            JSONObject props = new JSONObject();
            OmidUtils.put(props, "interactionType", iType);
            vEvents.session.publisher.publish("adUserInteraction", props);
        }
    }

    /**
     * Payload is the player state under "state"; a null state goes to checkNotNull before the
     * started check.
     */
    @Override
    public void onPlayerStateChange(PlayerState pState) {
        if (finished) return;
        VideoEvents vEvents = videoEvents;
        if (vEvents != null) {
            OmidChecks.checkNotNull(pState, "PlayerState is null");
            OmidChecks.checkStarted(vEvents.session);
            JSONObject props = new JSONObject();
            OmidUtils.put(props, "state", pState);
            vEvents.session.publisher.publish("playerStateChange", props);
        }
    }

    /**
     * Static accessors used by OmHelper (with AbsOmController.this) and by the posted runnables.
     * Each one only reads or writes one field, and the setters return the value they were given.
     */
    public static AdSessionConfiguration setAdSession(AbsOmController self, AdSessionConfiguration config) {
        self.adSessionConfig = config;
        return config;
    }

    /**
     * Despite its name, it returns the stored configuration, not the session.
     */
    public static AdSessionConfiguration getAdSession(AbsOmController self) {
        return self.adSessionConfig;
    }

    public static AdEvents getAdEvents(AbsOmController self) {
        return self.adEvents;
    }

    public static VideoEvents setVideoEvents(AbsOmController self, VideoEvents vEvents) {
        self.videoEvents = vEvents;
        return vEvents;
    }

    public static VideoEvents getVideoEvents(AbsOmController self) {
        return self.videoEvents;
    }

    /**
     * Stays true after finishSession, because only startSession touches started.
     */
    @Override
    public boolean isStarted() {
        return this.started;
    }
}
