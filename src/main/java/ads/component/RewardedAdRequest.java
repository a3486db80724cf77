/*
 * Carries the set of AdStateListener holders that RewardedAdLoader turns into a component's
 * listener set.
 */
package ads.component;

import java.util.Set;

public final class RewardedAdRequest
{
    public final Set<ListenerHolder<AdStateListener>> listeners;

    public RewardedAdRequest(final Set<ListenerHolder<AdStateListener>> listeners) {
        this.listeners = listeners;
    }
}
