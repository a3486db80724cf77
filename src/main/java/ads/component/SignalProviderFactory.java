/*
 * Provider that builds a new ContextSignalProvider on every get. It pulls config, executor and
 * context from their own providers, in that order, at call time rather than at construction.
 * Nothing is cached, so each call yields a distinct instance, and every inner provider is asked
 * again.
 */
package ads.component;

import android.content.Context;

public final class SignalProviderFactory implements Provider
{
    public final Provider<SignalConfig> configProvider;
    public final Provider<AdExecutorService> executorProvider;
    public final Provider<Context> contextProvider;
    
    public SignalProviderFactory(final Provider<SignalConfig> configProvider, final Provider<AdExecutorService> executorProvider, final Provider<Context> contextProvider) {
        this.configProvider = configProvider;
        this.executorProvider = executorProvider;
        this.contextProvider = contextProvider;
    }
    
    @Override
    public final Object get() {
        final SignalConfig config = this.configProvider.get();
        final AdExecutorService executor = this.executorProvider.get();
        final Context context = this.contextProvider.get();
        return new ContextSignalProvider(config, executor, context);
    }
}
