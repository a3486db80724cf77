package ads.component;

import android.content.Context;

/**
 * Creates a new ContextSignalProvider on every get(), so nothing is cached between calls.
 */
public final class SignalProviderFactory implements ValueSupplier
{
    public final InstanceProvider<SignalConfig> configProvider;
    public final InstanceProvider<AdExecutorService> executorProvider;
    public final InstanceProvider<Context> contextProvider;
    
    public SignalProviderFactory(final InstanceProvider<SignalConfig> configProvider, final InstanceProvider<AdExecutorService> executorProvider, final InstanceProvider<Context> contextProvider) {
        this.configProvider = configProvider;
        this.executorProvider = executorProvider;
        this.contextProvider = contextProvider;
    }
    
    @Override
    public final Object get() {
        // Each provider is queried on every call, so config, executor and context reflect their
        // current values.
        final SignalConfig config = this.configProvider.get();
        final AdExecutorService executor = this.executorProvider.get();
        final Context context = this.contextProvider.get();
        return new ContextSignalProvider(config, executor, context);
    }
}
