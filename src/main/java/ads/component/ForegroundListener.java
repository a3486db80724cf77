/*
 * Callback that receives the reporting tracker as source and the new foreground value.
 */
package ads.component;

public interface ForegroundListener
{
    void onForegroundChanged(final ActivityLifecycleTracker source, final boolean foreground);
}
