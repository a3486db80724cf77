/*
 * Hands the PingEvent holder set provider and PingSender's constructor to SetCollector to build
 * the PingSender.
 */
package ads.component;

import java.util.Set;

/**
 * Builds the PingSender from the ping listeners.
 */
public final class PingCollector extends SetCollector<PingEvent, PingSender> {
    public PingCollector(Provider<Set<ListenerHolder<PingEvent>>> setProvider) {
        super(setProvider, PingSender::new);
    }
}
