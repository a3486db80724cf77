/*
 * Holds one component's context, two bundles, task runner and configuration in final fields that
 * the constructor sets once. The RewardEvent, SignalDelegate and InterstitialEvent types let the
 * same object be held in sets of each of those listeners.
 */
package ads.component;

import android.content.Context;
import android.os.Bundle;

/**
 * The context of one component with its options; listens to reward, signal and interstitial events.
 */
public final class ContextHolder implements RewardEvent, SignalDelegate, InterstitialEvent {
    public final Context context;
    public final Bundle options;
    public final Bundle extras;
    public final TaskRunner taskRunner;
    public final AdConfiguration config;

    public ContextHolder(
            Context context,
            Bundle options,
            Bundle extras,
            TaskRunner taskRunner,
            AdConfiguration config) {
        this.context = context;
        this.options = options;
        this.extras = extras;
        this.taskRunner = taskRunner;
        this.config = config;
    }
}
