/*
 * Hands the Dispatcher provider to HolderFactory with an executor provider that always returns
 * AdExecutors.LISTENER.
 */
package ads.component;

/**
 * Holds the Dispatcher as an AdListener listener on the LISTENER executor.
 */
public final class SessionFactory extends HolderFactory<AdListener> {
    public SessionFactory(SharedLock lock, Provider<ContextDispatcher.Dispatcher> dispatcherProvider) {
        super(dispatcherProvider, () -> AdExecutors.LISTENER);
    }
}
