/*
 * Queued task that packs one event into a Bundle under the keys origin, name, params and time,
 * then appends it to the client's events list. It runs on the client's single executor, so events
 * are appended in the order the tasks were queued.
 */
package measurement;

import android.os.Bundle;

/**
 * Appends an event (origin, name, params, time) to the client's events; a null time is the
 * client clock's now.
 */
public final class LogEventTask implements Runnable
{
    public final MeasurementClient client;
    /**
     * Boxed so that null can mean "stamp with the clock when the task runs".
     */
    public final Long time;
    public final String origin;
    public final String name;
    public final Bundle params;
    public final boolean first;
    public final boolean second;

    public LogEventTask(final MeasurementClient client, final Long time, final String origin, final String name, final Bundle params, final boolean first, final boolean second) {
        this.client = client;
        this.time = time;
        this.origin = origin;
        this.name = name;
        this.params = params;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        final Bundle event = new Bundle();
        event.putString("origin", this.origin);
        event.putString("name", this.name);
        event.putBundle("params", this.params);
        // The clock is read when the task runs, not when it was queued; e.g. queued at 1000 ms and
        // run at 1250 ms gives a time of 1250.
        event.putLong("time", (this.time != null) ? this.time : this.client.clock.currentTimeMillis());
        this.client.events.add(event);
    }
}
