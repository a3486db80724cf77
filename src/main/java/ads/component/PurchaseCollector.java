/*
 * Turns the tracking-listener set into an InAppSource, building a new one from the set current at
 * each get.
 */
package ads.component;

import java.util.Set;

/**
 * Builds the InAppSource from the tracking listeners.
 */
public final class PurchaseCollector extends SetCollector<TrackingEvent, InAppSource> {
    public PurchaseCollector(Provider<Set<ListenerHolder<TrackingEvent>>> setProvider) {
        super(setProvider, InAppSource::new);
    }
}
