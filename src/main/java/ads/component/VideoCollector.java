/*
 * Makes the video listener set by handing the provided VideoEvent holder set to VideoState's
 * constructor through SetCollector.
 */
package ads.component;

import java.util.Set;

/**
 * Builds the VideoState from the video listeners.
 */
public final class VideoCollector extends SetCollector<VideoEvent, VideoState> {
    public VideoCollector(Provider<Set<ListenerHolder<VideoEvent>>> setProvider) {
        super(setProvider, VideoState::new);
    }
}
