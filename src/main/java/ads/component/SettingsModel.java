/*
 * Gives an AdListener set a type of its own; the set goes to ListenerSet as given.
 */
package ads.component;

import java.util.Set;

/**
 * The signal listeners of one component, each called on its own executor.
 */
public final class SettingsModel extends ListenerSet<AdListener> {
    public SettingsModel(Set<ListenerHolder<AdListener>> listeners) {
        super(listeners);
    }
}
