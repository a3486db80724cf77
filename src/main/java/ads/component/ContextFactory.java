/*
 * Builds a ContextHolder from five providers: get() asks each of them once, in the order of the
 * constructor's parameters, and passes the values straight on. The static create() does nothing
 * but call the constructor with the same arguments, and neither checks for null. Each get() gives
 * a new holder, so sharing one holder needs the provider wrapped, for example by
 * DoubleCheck.provider.
 */
package ads.component;

import android.content.Context;
import android.os.Bundle;

/**
 * Builds the ContextHolder of the host's context and the component's settings.
 */
public final class ContextFactory implements Provider<ContextHolder> {
    public final Provider<Context> contextProvider;
    public final Provider<Bundle> optionsProvider;
    public final Provider<Bundle> extrasProvider;
    public final Provider<TaskRunner> taskRunnerProvider;
    public final Provider<AdConfiguration> configProvider;

    public ContextFactory(
            Provider<Context> contextProvider,
            Provider<Bundle> optionsProvider,
            Provider<Bundle> extrasProvider,
            Provider<TaskRunner> taskRunnerProvider,
            Provider<AdConfiguration> configProvider) {
        this.contextProvider = contextProvider;
        this.optionsProvider = optionsProvider;
        this.extrasProvider = extrasProvider;
        this.taskRunnerProvider = taskRunnerProvider;
        this.configProvider = configProvider;
    }

    public static ContextFactory create(
            Provider<Context> contextProvider,
            Provider<Bundle> optionsProvider,
            Provider<Bundle> extrasProvider,
            Provider<TaskRunner> taskRunnerProvider,
            Provider<AdConfiguration> configProvider) {
        return new ContextFactory(
                contextProvider,
                optionsProvider,
                extrasProvider,
                taskRunnerProvider,
                configProvider);
    }

    @Override
    public ContextHolder get() {
        // Options and extras are both Bundle providers; if a caller swaps them, the holder's
        // options and extras swap with no compile error.
        return new ContextHolder(
                contextProvider.get(),
                optionsProvider.get(),
                extrasProvider.get(),
                taskRunnerProvider.get(),
                configProvider.get());
    }
}
