package ads.component;

/**
 * Callbacks for ad events, loading state, load failure and visibility changes.
 */
public interface AdStateListener
{
    void onEventQueued(final AdEvent p0);
    
    void onEventSent(final AdEvent p0);
    
    void onLoadingChanged(final boolean p0);
    
    void onLoadFailed();
    
    void onEvent(final AdEvent p0);
    
    void onVisibilityChanged(final boolean p0);
}
