/*
 * Passes the SignalDelegate holder set provider and GpsSource's constructor to SetCollector.
 */
package ads.component;

import java.util.Set;

/**
 * Builds the GpsSource from the signal delegates.
 */
public final class GpsCollector extends SetCollector<SignalDelegate, GpsSource> {
    public GpsCollector(Provider<Set<ListenerHolder<SignalDelegate>>> setProvider) {
        super(setProvider, GpsSource::new);
    }
}
