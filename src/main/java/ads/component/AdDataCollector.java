package ads.component;

import java.util.Set;

/**
 * Builds the AdData from the overlay listeners.
 */
public final class AdDataCollector extends SetCollector<OverlayEvent, AdData> {
    public AdDataCollector(Provider<Set<ListenerHolder<OverlayEvent>>> setProvider) {
        super(setProvider, AdData::new);
    }
}
