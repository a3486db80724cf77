/*
 * Builds a Dispatcher from three providers, asking each once per get(), so every call makes a new
 * Dispatcher unless the caller caches this provider, for example with DoubleCheck. The nested
 * Dispatcher only keeps what it is given. It takes the AdListener and TrackingEvent types so that
 * the same object can sit in sets of either listener.
 */
package ads.component;

import android.content.Context;
import android.os.Bundle;

/**
 * Builds the Dispatcher of the app context, the configuration and the dispatcher options.
 */
public final class ContextDispatcher implements Provider<ContextDispatcher.Dispatcher> {
    public final Provider<Context> appContextProvider;
    public final Provider<AdConfiguration> configProvider;
    public final Provider<Bundle> optionsProvider;

    public ContextDispatcher(
            Provider<Context> appContextProvider,
            Provider<AdConfiguration> configProvider,
            Provider<Bundle> optionsProvider) {
        this.appContextProvider = appContextProvider;
        this.configProvider = configProvider;
        this.optionsProvider = optionsProvider;
    }

    @Override
    public Dispatcher get() {
        // The providers are called in field order: app context, then configuration, then options.
        return new Dispatcher(appContextProvider.get(), configProvider.get(), optionsProvider.get());
    }

    /**
     * Dispatches one component's ad and tracking events in the app context.
     */
    public static final class Dispatcher implements AdListener, TrackingEvent {
        public final Context context;
        public final AdConfiguration config;
        public final Bundle options;

        public Dispatcher(Context context, AdConfiguration config, Bundle options) {
            this.context = context;
            this.config = config;
            this.options = options;
        }
    }
}
