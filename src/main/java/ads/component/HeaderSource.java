/*
 * Adds the context and configuration to a ListenerSet of RequestEvent holders; the inherited
 * forEachListener still calls each of them on its own executor.
 */
package ads.component;

import android.content.Context;

import java.util.Set;

/**
 * The request listeners with the context and the configuration.
 */
public final class HeaderSource extends ListenerSet<RequestEvent> {
    public final Context context;
    public final AdConfiguration config;

    public HeaderSource(
            Context context,
            Set<ListenerHolder<RequestEvent>> listeners,
            AdConfiguration config) {
        super(listeners);
        this.context = context;
        this.config = config;
    }
}
