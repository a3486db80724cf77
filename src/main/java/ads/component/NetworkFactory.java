/*
 * Builds a NetworkSource from five providers: the clock, the URL source, the executor, the cache
 * and the options bundle. get() asks each provider once, in that order, and every call returns a
 * new NetworkSource, so one shared source needs this factory wrapped, for example by
 * DoubleCheck.provider. The static create() only calls the constructor with the same arguments.
 */
package ads.component;

import android.os.Bundle;

import common.util.TimeSource;

import java.util.concurrent.Executor;

/**
 * Builds the NetworkSource from the clock, the URL, the executor, the cache and the options.
 */
public final class NetworkFactory implements Provider<NetworkSource> {
    public final Provider<TimeSource> timeSourceProvider;
    public final Provider<UrlSource> urlProvider;
    public final Provider<Executor> executorProvider;
    public final Provider<CacheSource> cacheProvider;
    public final Provider<Bundle> optionsProvider;

    public NetworkFactory(
            Provider<TimeSource> timeSourceProvider,
            Provider<UrlSource> urlProvider,
            Provider<Executor> executorProvider,
            Provider<CacheSource> cacheProvider,
            Provider<Bundle> optionsProvider) {
        this.timeSourceProvider = timeSourceProvider;
        this.urlProvider = urlProvider;
        this.executorProvider = executorProvider;
        this.cacheProvider = cacheProvider;
        this.optionsProvider = optionsProvider;
    }

    public static NetworkFactory create(
            Provider<TimeSource> timeSourceProvider,
            Provider<UrlSource> urlProvider,
            Provider<Executor> executorProvider,
            Provider<CacheSource> cacheProvider,
            Provider<Bundle> optionsProvider) {
        return new NetworkFactory(
                timeSourceProvider,
                urlProvider,
                executorProvider,
                cacheProvider,
                optionsProvider);
    }

    @Override
    public NetworkSource get() {
        // The arguments follow NetworkSource's constructor order; none is checked for null, so a
        // null from a provider goes into the source unchanged.
        return new NetworkSource(
                timeSourceProvider.get(),
                urlProvider.get(),
                executorProvider.get(),
                cacheProvider.get(),
                optionsProvider.get());
    }
}
