package ads.component;

import android.content.Context;

import com.google.android.gms.ads.internal.zzc;

/**
 * Builds the ad manager of one component from its event bus, the app context and the storage.
 */
public final class AdManagerFactory implements Provider<zzc> {
    public final EventBus eventBus;
    public final Provider<Context> appContextProvider;
    public final Provider<StorageSource> storageProvider;

    public AdManagerFactory(
            EventBus eventBus,
            Provider<Context> appContextProvider,
            Provider<StorageSource> storageProvider) {
        this.eventBus = eventBus;
        this.appContextProvider = appContextProvider;
        this.storageProvider = storageProvider;
    }

    @Override
    public zzc get() {
        return new zzc(eventBus, appContextProvider.get(), storageProvider.get());
    }
}
