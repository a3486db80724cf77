package ads.component;

import com.google.android.gms.ads.internal.overlay.zzo;

import java.util.Set;

/**
 * Builds the AdLoader from the overlay controllers.
 */
public final class AdLoaderFactory extends SetCollector<zzo, AdLoader> {
    public AdLoaderFactory(Provider<Set<ListenerHolder<zzo>>> setProvider) {
        super(setProvider, AdLoader::new);
    }
}
