package ads.component;

/**
 * The event parts of an ad component: its listener hub and its load listeners.
 */
public final class AdModule
{
    public final ListenerHub listenerHub;
    public final ListenerSet<AdStateListener> loadListeners;

    public AdModule(final ListenerHub listenerHub, final ListenerSet<AdStateListener> loadListeners) {
        this.listenerHub = listenerHub;
        this.loadListeners = loadListeners;
    }
}
