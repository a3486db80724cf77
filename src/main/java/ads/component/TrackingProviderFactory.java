/*
 * The executor supplier always returns AdExecutors.LISTENER, so callers cannot choose where these
 * callbacks run.
 */
package ads.component;

/**
 * Holds the Dispatcher as a TrackingEvent listener on the LISTENER executor.
 */
public final class TrackingProviderFactory extends HolderFactory<TrackingEvent> {
    public TrackingProviderFactory(SharedLock lock, Provider<ContextDispatcher.Dispatcher> dispatcherProvider) {
        super(dispatcherProvider, () -> AdExecutors.LISTENER);
    }
}
