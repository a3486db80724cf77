package ads.component;

import java.util.Set;

/**
 * Activity listeners that hear of each foreground change of the tracker they are added to, through
 * a task posted on its handler.
 */
public final class ActivityListenerSet extends ListenerSet<ActivityEventListener> implements ForegroundListener
{
    public ActivityListenerSet(final Set<ListenerHolder<ActivityEventListener>> listeners) {
        super(listeners);
    }

    @Override
    public void onForegroundChanged(final ActivityLifecycleTracker source, final boolean foreground) {
        source.handler.post(new ActivityCallbackTask(this, source));
    }
}
