package ads.component;

import java.util.Set;

/**
 * Builds the BannerSource of the app event listeners.
 */
public final class BannerFactory implements Provider<BannerSource> {
    public final Provider<Set<ListenerHolder<AppEvent>>> setProvider;
    public final Provider<AdConfiguration> configProvider;

    public BannerFactory(
            Provider<Set<ListenerHolder<AppEvent>>> setProvider,
            Provider<AdConfiguration> configProvider) {
        this.setProvider = setProvider;
        this.configProvider = configProvider;
    }

    @Override
    public BannerSource get() {
        return new BannerSource(setProvider.get(), configProvider.get());
    }
}
