/*
 * Each get() builds a new PingSource from the configuration and the resources, asking each
 * provider once in that order. Nothing is cached here, so sharing one PingSource needs a
 * DoubleCheck wrapper.
 */
package ads.component;

import android.content.res.Resources;

/**
 * Builds the PingSource.
 */
public final class PingFactory implements Provider<PingSource> {
    public final Provider<AdConfiguration> configProvider;
    public final Provider<Resources> resourcesProvider;

    public PingFactory(
            Provider<AdConfiguration> configProvider,
            Provider<Resources> resourcesProvider) {
        this.configProvider = configProvider;
        this.resourcesProvider = resourcesProvider;
    }

    @Override
    public PingSource get() {
        return new PingSource(configProvider.get(), resourcesProvider.get());
    }
}
