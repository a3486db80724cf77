/*
 * Holds one shared ActivityLifecycleTracker behind a lock and registers it with the Application at
 * most once. Listeners may be added before initialize runs: addListener creates the tracker
 * lazily, and initialize later reuses that same instance, so those listeners stay registered.
 * getContext and getActivity return null until a tracker exists.
 */
package ads.component;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.GuardedBy;

import util.AdsUtil;

@ParametersAreNonnullByDefault
public final class ActivityTracker
{
    /**
     * Guards tracker and initialized. Every method here reads or writes them only inside this
     * lock.
     */
    public final Object activityTrackerLock;
    @GuardedBy("activityTrackerLock")
    public ActivityLifecycleTracker tracker;
    @GuardedBy("activityTrackerLock")
    public boolean initialized;
    
    public ActivityTracker() {
        this.activityTrackerLock = new Object();
        this.tracker = null;
        this.initialized = false;
    }
    
    public final Context getContext() {
        synchronized (this.activityTrackerLock) {
            if (this.tracker != null) {
                return this.tracker.context;
            }
            return null;
        }
    }
    
    public final Activity getActivity() {
        synchronized (this.activityTrackerLock) {
            if (this.tracker != null) {
                return this.tracker.activity;
            }
            return null;
        }
    }
    
    public final void initialize(final Context context) {
        synchronized (this.activityTrackerLock) {
            if (this.initialized) {
                return;
            }
            // Prefers the application context, and falls back to the given context when
            // getApplicationContext returns null.
            final Context applicationContext = context.getApplicationContext();
            Context appContext = context;
            if (applicationContext != null) {
                appContext = applicationContext;
            }
            Application application;
            if (appContext instanceof Application) {
                application = (Application) appContext;
            }
            else {
                application = null;
            }
            // Returns without setting initialized, so a later call with a context that resolves to
            // an Application can still complete setup.
            if (application == null) {
                AdsUtil.warn("Can not cast Context to Application");
                return;
            }
            if (this.tracker == null) {
                this.tracker = new ActivityLifecycleTracker();
            }
            final ActivityLifecycleTracker tracker = this.tracker;
            // The tracker keeps its own initialized flag, so lifecycle callbacks are registered
            // with the Application at most once per tracker.
            if (!tracker.initialized) {
                application.registerActivityLifecycleCallbacks(tracker);
                // When the caller passed an Activity, it is handed to the tracker directly,
                // because registering lifecycle callbacks does not replay events for activities
                // that are already running.
                if (context instanceof Activity) {
                    tracker.setActivity((Activity) context);
                }
                tracker.context = application;
                // The background delay is read from the flag store once, here at setup, and is not
                // refreshed later.
                tracker.backgroundDelayMs = AdsConfig.instance.flagStore.get(Flags.ACTIVITY_TRACKER_DELAY_MS).longValue();
                tracker.initialized = true;
            }
            // Set only after setup succeeds, so every later call returns at the early check.
            this.initialized = true;
        }
    }
    
    public final void removeListener(final ForegroundListener listener) {
        synchronized (this.activityTrackerLock) {
            // Before any tracker exists there is nothing to remove, so the call is a no-op.
            if (this.tracker == null) {
                return;
            }
            this.tracker.removeListener(listener);
        }
    }
    
    public final void addListener(final ForegroundListener listener) {
        synchronized (this.activityTrackerLock) {
            // Creates the tracker on demand so listeners can be registered before initialize.
            // Initialize then reuses this instance instead of replacing it.
            if (this.tracker == null) {
                this.tracker = new ActivityLifecycleTracker();
            }
            this.tracker.addListener(listener);
        }
    }
}
