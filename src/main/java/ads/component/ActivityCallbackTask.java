/*
 * Runnable that calls onActivityEvent on every listener in a listener set it holds only weakly.
 * Once that set has been garbage collected, running the task does nothing.
 */
package ads.component;

import java.lang.ref.WeakReference;

public final class ActivityCallbackTask implements Runnable
{
    public final WeakReference<ActivityListenerSet> reference;
    
    public ActivityCallbackTask(final ActivityListenerSet referent, final ActivityLifecycleTracker source) {
        this.reference = new WeakReference<>(referent);
    }
    
    @Override
    public final void run() {
        final ActivityListenerSet listeners = this.reference.get();
        if (listeners != null) {
            listeners.forEachListener(ActivityEventListener::onActivityEvent);
        }
    }
}
