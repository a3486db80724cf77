/*
 * Queued task that records the current screen's activity, name and class on the client,
 * overwriting all three each time it runs.
 */
package measurement;

import android.app.Activity;

/**
 * Sets the current screen; without a class name the activity's class names it.
 */
public final class SetCurrentScreenTask implements Runnable
{
    public final MeasurementClient client;
    public final Activity activity;
    public final String screenName;
    public final String screenClass;

    public SetCurrentScreenTask(final MeasurementClient client, final Activity activity, final String screenName, final String screenClass) {
        this.client = client;
        this.activity = activity;
        this.screenName = screenName;
        this.screenClass = screenClass;
    }

    @Override
    public void run() {
        this.client.screenActivity = this.activity;
        this.client.screenName = this.screenName;
        // An explicit class wins. With no class but an activity, the activity's fully qualified
        // class name is stored. With neither, the class is null.
        this.client.screenClass = (this.screenClass == null && this.activity != null) ? this.activity.getClass().getName() : this.screenClass;
    }
}
