/*
 * Holds what a component needs to send requests: the clock, URL source, executor, cache and
 * options, all final. Implementing AdListener, RewardEvent and RequestEvent lets one object sit in
 * each of those listener sets, as NetworkStore does for AdListener.
 */
package ads.component;

import android.os.Bundle;

import common.util.TimeSource;

import java.util.concurrent.Executor;

/**
 * Sends a component's requests; listens to ad, reward and request events.
 */
public final class NetworkSource implements AdListener, RewardEvent, RequestEvent {
    public final TimeSource clock;
    public final UrlSource url;
    public final Executor executor;
    public final CacheSource cache;
    public final Bundle options;

    public NetworkSource(
            TimeSource clock,
            UrlSource url,
            Executor executor,
            CacheSource cache,
            Bundle options) {
        this.clock = clock;
        this.url = url;
        this.executor = executor;
        this.cache = cache;
        this.options = options;
    }
}
