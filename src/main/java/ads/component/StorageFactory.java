/*
 * Assembles a StorageSource from one AdSignals instance and four providers. The signals object is
 * held as given and passed through unchanged. The context, ads info bundle, configuration and
 * options bundle are pulled from their providers only when get() runs, so each call takes whatever
 * those providers return at that moment.
 */
package ads.component;

import android.content.Context;
import android.os.Bundle;

/**
 * Builds the StorageSource of one component.
 */
public final class StorageFactory implements Provider<StorageSource> {
    public final AdSignals adSignals;
    public final Provider<Context> contextProvider;
    public final Provider<Bundle> adsInfoProvider;
    public final Provider<AdConfiguration> configProvider;
    public final Provider<Bundle> optionsProvider;

    public StorageFactory(
            AdSignals adSignals,
            Provider<Context> contextProvider,
            Provider<Bundle> adsInfoProvider,
            Provider<AdConfiguration> configProvider,
            Provider<Bundle> optionsProvider) {
        this.adSignals = adSignals;
        this.contextProvider = contextProvider;
        this.adsInfoProvider = adsInfoProvider;
        this.configProvider = configProvider;
        this.optionsProvider = optionsProvider;
    }

    /**
     * Static form of the constructor that adds no checks or caching, so two calls give two
     * independent factories.
     */
    public static StorageFactory create(
            AdSignals adSignals,
            Provider<Context> contextProvider,
            Provider<Bundle> adsInfoProvider,
            Provider<AdConfiguration> configProvider,
            Provider<Bundle> optionsProvider) {
        return new StorageFactory(
                adSignals,
                contextProvider,
                adsInfoProvider,
                configProvider,
                optionsProvider);
    }

    @Override
    public StorageSource get() {
        // Every get() builds a new StorageSource and nothing is memoised here, so sharing one
        // instance is left to the caller.
        return new StorageSource(
                adSignals,
                contextProvider.get(),
                adsInfoProvider.get(),
                configProvider.get(),
                optionsProvider.get());
    }
}
