/*
 * Adds nothing to ListenerSet beyond fixing its listener type to VideoEvent.
 */
package ads.component;

import java.util.Set;

/**
 * The video listeners of one component, each called on its own executor.
 */
public final class VideoState extends ListenerSet<VideoEvent> {
    public VideoState(Set<ListenerHolder<VideoEvent>> listeners) {
        super(listeners);
    }
}
