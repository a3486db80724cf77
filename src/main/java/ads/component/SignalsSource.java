/*
 * Gives a RewardEvent set a type of its own; RewardCollector builds it from the reward-listener
 * set.
 */
package ads.component;

import java.util.Set;

/**
 * The reward listeners of one component, each called on its own executor.
 */
public final class SignalsSource extends ListenerSet<RewardEvent> {
    public SignalsSource(Set<ListenerHolder<RewardEvent>> listeners) {
        super(listeners);
    }
}
