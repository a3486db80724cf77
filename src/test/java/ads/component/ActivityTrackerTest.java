/*
 * Checks that ActivityTracker keeps the activity it was initialized with, reports foreground
 * changes to a registered listener set, and drops the activity once it is destroyed. The listener
 * is a logging Record proxy whose holder runs on the calling thread, so each event reaches the log
 * as soon as it is sent.
 */
package ads.component;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ActivityTrackerTest {
    @Test
    public void tracksTheCurrentActivityAndTellsTheSetOfEachForegroundChange() {
        List<String> log = new ArrayList<>();
        ActivityTracker tracker = new ActivityTracker();
        tracker.addListener(new ActivityListenerSet(
                Set.of(new ListenerHolder<>(Record.of(ActivityEventListener.class, log), Runnable::run))));
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class);
        tracker.initialize(first.get());
        // A second initialize with the same activity must leave the tracker on that activity and
        // its application context.
        tracker.initialize(first.get());
        assertSame(first.get(), tracker.getActivity());
        assertSame(first.get().getApplication(), tracker.getContext());
        first.setup();
        first.pause();
        // After the pause, idling one millisecond short of the flag's default delay still shows
        // one event, so the second event waits the full delay. The extra millisecond on the next
        // line lets it through.
        ShadowLooper.idleMainLooper(Flags.ACTIVITY_TRACKER_DELAY_MS.defaultValue - 1, MILLISECONDS);
        assertEquals(List.of("onActivityEvent"), log);
        ShadowLooper.idleMainLooper(1, MILLISECONDS);
        assertEquals(List.of("onActivityEvent", "onActivityEvent"), log);
        first.stop().destroy();
        // Once the activity is stopped and destroyed, the tracker no longer returns it.
        assertNull(tracker.getActivity());
    }
}
