/*
 * Pairs one AdConfiguration with the host's Resources; since it implements PingEvent,
 * PingListenerFactory can hold it as a listener.
 */
package ads.component;

import android.content.res.Resources;

/**
 * Sends pings with the configuration and the host's resources.
 */
public final class PingSource implements PingEvent {
    public final AdConfiguration config;
    public final Resources resources;

    public PingSource(AdConfiguration config, Resources resources) {
        this.config = config;
        this.resources = resources;
    }
}
