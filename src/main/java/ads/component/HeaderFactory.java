/*
 * Builds a new HeaderSource on each get() from the context, the request listener set and the
 * configuration, asking each provider once.
 */
package ads.component;

import android.content.Context;

import java.util.Set;

/**
 * Builds the HeaderSource of the request listeners.
 */
public final class HeaderFactory implements Provider<HeaderSource> {
    public final Provider<Context> contextProvider;
    public final Provider<Set<ListenerHolder<RequestEvent>>> setProvider;
    public final Provider<AdConfiguration> configProvider;

    public HeaderFactory(
            Provider<Context> contextProvider,
            Provider<Set<ListenerHolder<RequestEvent>>> setProvider,
            Provider<AdConfiguration> configProvider) {
        this.contextProvider = contextProvider;
        this.setProvider = setProvider;
        this.configProvider = configProvider;
    }

    @Override
    public HeaderSource get() {
        // The set provider goes in the middle because HeaderSource's constructor takes the
        // listeners second; the providers are called left to right.
        return new HeaderSource(contextProvider.get(), setProvider.get(), configProvider.get());
    }
}
