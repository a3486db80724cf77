/*
 * Delegates to the wrapped clock provider on each get() without caching, so the clock seen is
 * whatever that provider returns.
 */
package ads.component;

import common.util.TimeSource;

/**
 * Gives the clock of the root component.
 */
public final class TimeProviderFactory implements Provider<TimeSource> {
    public final Provider<TimeSource> clockProvider;

    public TimeProviderFactory(Provider<TimeSource> clockProvider) {
        this.clockProvider = clockProvider;
    }

    @Override
    public TimeSource get() {
        return clockProvider.get();
    }
}
