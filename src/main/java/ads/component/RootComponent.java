/*
 * Holds the providers that every component shares; the executor and the options arrive through the
 * constructor, and each provider returns the same object on every call.
 */
package ads.component;

import android.os.Bundle;

import common.util.SystemTimeSource;
import common.util.TimeSource;

import java.util.concurrent.Executor;

/**
 * What every component shares: the executor, the clock, and the option bundles (all the caller's
 * one options Bundle here).
 */
public final class RootComponent {
    public final Provider<Executor> executorProvider;
    /**
     * Always returns SystemTimeSource.INSTANCE, so the clock cannot be replaced through the
     * constructor.
     */
    public final Provider<TimeSource> clockProvider = () -> SystemTimeSource.INSTANCE;
    public final Provider<Bundle> adsInfoProvider;
    public final Provider<Bundle> dispatcherOptionsProvider;
    public final Provider<Bundle> networkOptionsProvider;
    public final Provider<Bundle> clientOptionsProvider;
    public final Provider<Bundle> rootOptionsProvider;
    public final Provider<Bundle> clientExtrasProvider;
    public final Provider<Bundle> contextOptionsProvider;
    public final Provider<Bundle> contextExtrasProvider;
    public final Provider<Bundle> storageOptionsProvider;

    public RootComponent(Executor executor, Bundle options) {
        this.executorProvider = () -> executor;
        // One lambda backs all nine Bundle providers, so they all return the very same Bundle; a
        // put made through any one of them is seen through all the others.
        final Provider<Bundle> optionsProvider = () -> options;
        this.adsInfoProvider = optionsProvider;
        this.dispatcherOptionsProvider = optionsProvider;
        this.networkOptionsProvider = optionsProvider;
        this.clientOptionsProvider = optionsProvider;
        this.rootOptionsProvider = optionsProvider;
        this.clientExtrasProvider = optionsProvider;
        this.contextOptionsProvider = optionsProvider;
        this.contextExtrasProvider = optionsProvider;
        this.storageOptionsProvider = optionsProvider;
    }
}
