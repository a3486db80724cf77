package ads.component;

/**
 * The shared-state listener: one object listens for six kinds of event.
 */
public final class SharedStateListener
        implements InterstitialAdEvent, OverlayEvent, RewardEvent, AppEvent, VideoEvent, AppOpenEvent {
}
