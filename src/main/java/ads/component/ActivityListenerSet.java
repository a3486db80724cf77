package ads.component;

import java.util.Set;

public final class ActivityListenerSet extends ListenerSet<ActivityEventListener>
{
    public ActivityListenerSet(final Set<ListenerHolder<ActivityEventListener>> listeners) {
        super(listeners);
    }
}
