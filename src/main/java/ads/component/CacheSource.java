package ads.component;

import common.util.TimeSource;

/**
 * The cache of one request, with the clock it dates entries by.
 */
public final class CacheSource {
    public final RequestInfo request;
    public final TimeSource clock;
    public final Object ignored;

    public CacheSource(RequestInfo request, TimeSource clock, Object ignored) {
        this.request = request;
        this.clock = clock;
        this.ignored = ignored;
    }
}
