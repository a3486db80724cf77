/*
 * Declares the four things a wired ad component hands out: two bundles, a signals source and its
 * settings.
 */
package ads.component;

/**
 * What an ad component hands out once it is wired.
 */
public abstract class ComponentBase {
    public abstract PrimaryBundle createPrimaryBundle();

    public abstract SecondaryBundle createSecondaryBundle();

    public abstract SignalsSource getSignals();

    public abstract SettingsModel getSettings();
}
