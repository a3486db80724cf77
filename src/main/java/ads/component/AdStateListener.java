/*
 * Callback interface for ad state changes: events queued, sent or raised, loading state, load
 * failure and visibility.
 */
package ads.component;

public interface AdStateListener
{
    void onEventQueued(final AdEvent event);
    
    void onEventSent(final AdEvent event);
    
    void onLoadingChanged(final boolean loading);
    
    void onLoadFailed();
    
    void onEvent(final AdEvent event);
    
    void onVisibilityChanged(final boolean visible);
}
