/*
 * Interface for a time source: getTime reads the time, and update takes a long and returns a
 * boolean.
 */
package ads.component;

public interface PlaybackClock
{
    long getTime();
    
    boolean update(final long p0);
}
