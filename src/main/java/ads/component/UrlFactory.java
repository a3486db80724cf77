/*
 * Builds a fresh UrlSource on every get(), taking the context and the request info from their
 * providers at call time rather than at construction.
 */
package ads.component;

import android.content.Context;

/**
 * Builds the UrlSource of a request.
 */
public final class UrlFactory implements Provider<UrlSource> {
    public final Provider<Context> contextProvider;
    public final Provider<RequestInfo> requestInfoProvider;

    public UrlFactory(
            Provider<Context> contextProvider,
            Provider<RequestInfo> requestInfoProvider) {
        this.contextProvider = contextProvider;
        this.requestInfoProvider = requestInfoProvider;
    }

    @Override
    public UrlSource get() {
        return new UrlSource(contextProvider.get(), requestInfoProvider.get());
    }
}
