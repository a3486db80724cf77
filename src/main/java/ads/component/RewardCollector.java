/*
 * Builds a new SignalsSource from the reward-listener set on each get, through SignalsSource's
 * constructor.
 */
package ads.component;

import java.util.Set;

/**
 * Builds the SignalsSource from the reward listeners.
 */
public final class RewardCollector extends SetCollector<RewardEvent, SignalsSource> {
    public RewardCollector(Provider<Set<ListenerHolder<RewardEvent>>> setProvider) {
        super(setProvider, SignalsSource::new);
    }
}
