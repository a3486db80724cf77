package ads.component;

/**
 * Each get() gives a new AdConfiguration of the caller's JSON config.
 */
public final class AdConfigurationFactory implements Provider<AdConfiguration> {
    public final AppConfig appConfig;

    public AdConfigurationFactory(AppConfig appConfig) {
        this.appConfig = appConfig;
    }

    @Override
    public AdConfiguration get() {
        return new AdConfiguration(appConfig.configJson);
    }
}
