/*
 * Declares three clock readings, which SystemTimeSource supplies from the platform clocks.
 */
package common.util;

public interface TimeSource {

    long elapsedRealtimeMillis();

    long nanoTime();

    long currentTimeMillis();
}
