/*
 * Exposes the view held by HostCallbacks as a provider; each get() reads the same final field.
 */
package ads.component;

import android.view.View;

/**
 * Gives the host's view.
 */
public final class HostBridge implements Provider<View> {
    public final HostCallbacks hostCallbacks;

    public HostBridge(HostCallbacks hostCallbacks) {
        this.hostCallbacks = hostCallbacks;
    }

    @Override
    public View get() {
        return hostCallbacks.view;
    }
}
