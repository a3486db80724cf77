/*
 * Collects, as providers, everything the host supplies to a component. The constructor binds the
 * context, the application context, the resources and the host callbacks, and fills all nine
 * single listener slots with holders of the host object. The set fields start as providers of an
 * empty set. They are public and not final, so a caller can replace any of them.
 */
package ads.component;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.internal.overlay.zzo;

import java.util.Collections;
import java.util.Set;

/**
 * The host's side of a component: its context, its callbacks in the single listener slots, and
 * the listener sets it adds (empty until the caller sets one before building the component).
 */
public final class ParentComponent {
    public final RootComponent rootComponent;
    public Provider<Context> contextProvider;
    public Provider<Context> appContextProvider;
    public Provider<Resources> sharedResourceProvider;
    public Provider<HostCallbacks> adDelegateProvider;
    /**
     * DoubleCheck makes the first get() create one Bundle, and every later get() returns that same
     * Bundle.
     */
    public Provider<Bundle> adStateProvider = DoubleCheck.provider(Bundle::new);

    public Provider<ListenerHolder<InterstitialAdEvent>> interstitialListener;
    public Provider<ListenerHolder<OverlayEvent>> overlayListener;
    public Provider<ListenerHolder<OverlayEvent>> secondOverlayListener;
    public Provider<ListenerHolder<RewardEvent>> rewardListener;
    public Provider<ListenerHolder<RewardEvent>> secondRewardListener;
    public Provider<ListenerHolder<TrackingEvent>> trackingListener;
    public Provider<ListenerHolder<TrackingEvent>> secondTrackingListener;
    public Provider<ListenerHolder<TrackingEvent>> thirdTrackingListener;
    public Provider<ListenerHolder<TrackingEvent>> fourthTrackingListener;

    /**
     * Each set provider returns Collections.emptySet() until it is replaced; that set is
     * immutable, so adding to it throws UnsupportedOperationException.
     */
    public Provider<Set<ListenerHolder<AdListener>>> baseAdListeners = Collections::emptySet;
    public Provider<Set<ListenerHolder<AdListener>>> extraAdListeners = Collections::emptySet;
    public Provider<Set<ListenerHolder<InterstitialAdEvent>>> interstitialListeners = Collections::emptySet;
    public Provider<Set<ListenerHolder<InterstitialAdEvent>>> extraInterstitialListeners = Collections::emptySet;
    public Provider<Set<ListenerHolder<OverlayEvent>>> overlayListeners = Collections::emptySet;
    public Provider<Set<ListenerHolder<OverlayEvent>>> extraOverlayListeners = Collections::emptySet;
    public Provider<Set<ListenerHolder<AppEvent>>> appEventListeners = Collections::emptySet;
    public Provider<Set<ListenerHolder<RewardEvent>>> rewardListeners = Collections::emptySet;
    public Provider<Set<ListenerHolder<RewardEvent>>> extraRewardListeners = Collections::emptySet;
    public Provider<Set<ListenerHolder<PingEvent>>> pingListeners = Collections::emptySet;
    public Provider<Set<ListenerHolder<VideoEvent>>> videoListeners = Collections::emptySet;
    public Provider<Set<ListenerHolder<TrackingEvent>>> trackingListeners = Collections::emptySet;
    public Provider<Set<ListenerHolder<TrackingEvent>>> extraTrackingListeners = Collections::emptySet;
    public Provider<Set<ListenerHolder<TrackingEvent>>> moreTrackingListeners = Collections::emptySet;
    public Provider<Set<ListenerHolder<zzo>>> overlayControllerListeners = Collections::emptySet;
    public Provider<Set<ListenerHolder<VideoController.VideoLifecycleCallbacks>>> lifecycleCallbacks =
            Collections::emptySet;
    public Provider<Set<ListenerHolder<AppOpenEvent>>> appOpenListeners = Collections::emptySet;
    public Provider<Set<ListenerHolder<RequestEvent>>> requestListeners = Collections::emptySet;
    public Provider<Set<ListenerHolder<TagEvent>>> tagListeners = Collections::emptySet;

    public ParentComponent(RootComponent rootComponent, Context context, HostCallbacks host) {
        this.rootComponent = rootComponent;
        // The context is captured here, so every get() returns the same object that was passed in.
        this.contextProvider = () -> context;
        // getApplicationContext and getResources run on each get(), not once here in the
        // constructor.
        this.appContextProvider = context::getApplicationContext;
        this.sharedResourceProvider = context::getResources;
        this.adDelegateProvider = () -> host;
        // Each single slot gives a new holder of the host on its own executor.
        final Provider hostListener = () -> new ListenerHolder<>(host, host.executor);
        // The raw type lets one lambda fill slots of four listener types, and HostCallbacks
        // implements all four of them. Each get() still makes a new holder and reads host.executor
        // again.
        this.interstitialListener = hostListener;
        this.overlayListener = hostListener;
        this.secondOverlayListener = hostListener;
        this.rewardListener = hostListener;
        this.secondRewardListener = hostListener;
        this.trackingListener = hostListener;
        this.secondTrackingListener = hostListener;
        this.thirdTrackingListener = hostListener;
        this.fourthTrackingListener = hostListener;
    }
}
