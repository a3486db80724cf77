package ads.component;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import java.util.concurrent.Executor;

/**
 * Builds the ClientSource from the host's context, resources and view and the component's settings.
 */
public final class ClientBuilder implements Provider<ClientSource> {
    public final Provider<Context> contextProvider;
    public final Provider<Executor> executorProvider;
    public final Provider<Bundle> optionsProvider;
    public final Provider<TaskRunner> taskRunnerProvider;
    public final Provider<AdConfiguration> configProvider;
    public final Provider<Resources> resourcesProvider;
    public final Provider<View> viewProvider;
    public final Provider<Bundle> rootOptionsProvider;
    public final Provider<Bundle> extrasProvider;

    public ClientBuilder(
            Provider<Context> contextProvider,
            Provider<Executor> executorProvider,
            Provider<Bundle> optionsProvider,
            Provider<TaskRunner> taskRunnerProvider,
            Provider<AdConfiguration> configProvider,
            Provider<Resources> resourcesProvider,
            Provider<View> viewProvider,
            Provider<Bundle> rootOptionsProvider,
            Provider<Bundle> extrasProvider) {
        this.contextProvider = contextProvider;
        this.executorProvider = executorProvider;
        this.optionsProvider = optionsProvider;
        this.taskRunnerProvider = taskRunnerProvider;
        this.configProvider = configProvider;
        this.resourcesProvider = resourcesProvider;
        this.viewProvider = viewProvider;
        this.rootOptionsProvider = rootOptionsProvider;
        this.extrasProvider = extrasProvider;
    }

    public static ClientBuilder create(
            Provider<Context> contextProvider,
            Provider<Executor> executorProvider,
            Provider<Bundle> optionsProvider,
            Provider<TaskRunner> taskRunnerProvider,
            Provider<AdConfiguration> configProvider,
            Provider<Resources> resourcesProvider,
            Provider<View> viewProvider,
            Provider<Bundle> rootOptionsProvider,
            Provider<Bundle> extrasProvider) {
        return new ClientBuilder(
                contextProvider,
                executorProvider,
                optionsProvider,
                taskRunnerProvider,
                configProvider,
                resourcesProvider,
                viewProvider,
                rootOptionsProvider,
                extrasProvider);
    }

    @Override
    public ClientSource get() {
        return new ClientSource(
                contextProvider.get(),
                executorProvider.get(),
                optionsProvider.get(),
                taskRunnerProvider.get(),
                configProvider.get(),
                resourcesProvider.get(),
                viewProvider.get(),
                rootOptionsProvider.get(),
                extrasProvider.get());
    }
}
