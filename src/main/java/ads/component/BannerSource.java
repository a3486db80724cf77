package ads.component;

import java.util.Set;

/**
 * The app event listeners of a banner with its configuration; listens to reward and video events.
 */
public final class BannerSource extends ListenerSet<AppEvent> implements RewardEvent, VideoEvent {
    public final AdConfiguration config;

    public BannerSource(Set<ListenerHolder<AppEvent>> listeners, AdConfiguration config) {
        super(listeners);
        this.config = config;
    }
}
