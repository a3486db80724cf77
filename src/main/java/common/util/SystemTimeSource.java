/*
 * Implements TimeSource by forwarding each reading to the platform clocks: System.nanoTime,
 * System.currentTimeMillis and SystemClock.elapsedRealtime, with INSTANCE as a shared instance.
 */
package common.util;

import android.os.SystemClock;

public class SystemTimeSource implements TimeSource {

    public static final SystemTimeSource INSTANCE = new SystemTimeSource();

    @Override
    public long nanoTime() {
        return System.nanoTime();
    }

    @Override
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    @Override
    public long elapsedRealtimeMillis() {
        return SystemClock.elapsedRealtime();
    }
}
