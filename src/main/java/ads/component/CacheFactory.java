package ads.component;

import common.util.TimeSource;

/**
 * Builds the CacheSource of a request.
 */
public final class CacheFactory implements Provider<CacheSource> {
    public final Provider<RequestInfo> requestInfoProvider;
    public final Provider<TimeSource> timeSourceProvider;
    public final Provider<Object> ignoredProvider;

    public CacheFactory(
            Provider<RequestInfo> requestInfoProvider,
            Provider<TimeSource> timeSourceProvider,
            Provider<Object> ignoredProvider) {
        this.requestInfoProvider = requestInfoProvider;
        this.timeSourceProvider = timeSourceProvider;
        this.ignoredProvider = ignoredProvider;
    }

    @Override
    public CacheSource get() {
        return new CacheSource(
                requestInfoProvider.get(),
                timeSourceProvider.get(),
                ignoredProvider.get());
    }
}
