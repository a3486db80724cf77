/*
 * Builds a RootSource from thirteen providers that are asked in turn on each get, so every call
 * yields a new RootSource whose parts are fresh or shared as each provider decides. The static
 * create method builds the factory with the same parameter order as the constructor.
 */
package ads.component;

import android.os.Bundle;

import com.google.android.gms.ads.internal.zzc;

import java.util.concurrent.Executor;

/**
 * Builds the RootSource from thirteen providers.
 */
public final class RootFactory implements Provider<RootSource> {
    public final Provider<AdData> adDataProvider;
    public final Provider<MediaSource> mediaProvider;
    /**
     * adStateProvider and rootOptionsProvider are both Provider<Bundle>, so swapping them still
     * compiles; their order has to be kept by hand in the constructor, in create and in get.
     */
    public final Provider<Bundle> adStateProvider;
    public final Provider<AdLoader> adLoaderProvider;
    public final Provider<HostCallbacks> adDelegateProvider;
    public final Provider<Executor> executorProvider;
    public final Provider<HeaderSource> headerProvider;
    public final Provider<NetworkSource> networkProvider;
    public final Provider<zzc> adManagerProvider;
    public final Provider<SettingsModel> settingsProvider;
    public final Provider<StorageSource> storageProvider;
    public final Provider<Bundle> rootOptionsProvider;
    public final Provider<TagSource> tagProvider;

    /**
     * Stores each provider without calling it, so no value is built until get runs.
     */
    public RootFactory(
            Provider<AdData> adDataProvider,
            Provider<MediaSource> mediaProvider,
            Provider<Bundle> adStateProvider,
            Provider<AdLoader> adLoaderProvider,
            Provider<HostCallbacks> adDelegateProvider,
            Provider<Executor> executorProvider,
            Provider<HeaderSource> headerProvider,
            Provider<NetworkSource> networkProvider,
            Provider<zzc> adManagerProvider,
            Provider<SettingsModel> settingsProvider,
            Provider<StorageSource> storageProvider,
            Provider<Bundle> rootOptionsProvider,
            Provider<TagSource> tagProvider) {
        this.adDataProvider = adDataProvider;
        this.mediaProvider = mediaProvider;
        this.adStateProvider = adStateProvider;
        this.adLoaderProvider = adLoaderProvider;
        this.adDelegateProvider = adDelegateProvider;
        this.executorProvider = executorProvider;
        this.headerProvider = headerProvider;
        this.networkProvider = networkProvider;
        this.adManagerProvider = adManagerProvider;
        this.settingsProvider = settingsProvider;
        this.storageProvider = storageProvider;
        this.rootOptionsProvider = rootOptionsProvider;
        this.tagProvider = tagProvider;
    }

    /**
     * Forwards all thirteen providers unchanged to the constructor; keep both parameter lists in
     * the same order, since a same-typed entry in the wrong place would still compile.
     */
    public static RootFactory create(
            Provider<AdData> adDataProvider,
            Provider<MediaSource> mediaProvider,
            Provider<Bundle> adStateProvider,
            Provider<AdLoader> adLoaderProvider,
            Provider<HostCallbacks> adDelegateProvider,
            Provider<Executor> executorProvider,
            Provider<HeaderSource> headerProvider,
            Provider<NetworkSource> networkProvider,
            Provider<zzc> adManagerProvider,
            Provider<SettingsModel> settingsProvider,
            Provider<StorageSource> storageProvider,
            Provider<Bundle> rootOptionsProvider,
            Provider<TagSource> tagProvider) {
        return new RootFactory(
                adDataProvider,
                mediaProvider,
                adStateProvider,
                adLoaderProvider,
                adDelegateProvider,
                executorProvider,
                headerProvider,
                networkProvider,
                adManagerProvider,
                settingsProvider,
                storageProvider,
                rootOptionsProvider,
                tagProvider);
    }

    @Override
    public RootSource get() {
        // Each provider is called exactly once per get, in field order, and its value goes to the
        // matching RootSource parameter; if a provider throws, the build stops and the exception
        // reaches the caller.
        return new RootSource(
                adDataProvider.get(),
                mediaProvider.get(),
                adStateProvider.get(),
                adLoaderProvider.get(),
                adDelegateProvider.get(),
                executorProvider.get(),
                headerProvider.get(),
                networkProvider.get(),
                adManagerProvider.get(),
                settingsProvider.get(),
                storageProvider.get(),
                rootOptionsProvider.get(),
                tagProvider.get());
    }
}
