/*
 * Builds a new SettingsModel from the AdListener set on each get, through SettingsModel's
 * constructor.
 */
package ads.component;

import java.util.Set;

/**
 * Builds the SettingsModel from the signal listeners.
 */
public final class SettingsFactory extends SetCollector<AdListener, SettingsModel> {
    public SettingsFactory(Provider<Set<ListenerHolder<AdListener>>> setProvider) {
        super(setProvider, SettingsModel::new);
    }
}
