package ads.component;

import java.util.Set;

/**
 * Builds the AppOpenSource from the app open listeners.
 */
public final class AppOpenCollector extends SetCollector<AppOpenEvent, AppOpenSource> {
    public AppOpenCollector(Provider<Set<ListenerHolder<AppOpenEvent>>> setProvider) {
        super(setProvider, AppOpenSource::new);
    }
}
