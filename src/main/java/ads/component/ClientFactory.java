package ads.component;

import android.os.Bundle;

import org.json.JSONObject;

/**
 * Builds the RequestInfo of the configuration, the ads info and the defaults.
 */
public final class ClientFactory implements Provider<RequestInfo> {
    public final Provider<AdConfiguration> configProvider;
    public final Provider<Bundle> adsInfoProvider;
    public final Provider<JSONObject> jsonConfigProvider;
    public final Provider<Bundle> defaultsProvider;

    public ClientFactory(
            Provider<AdConfiguration> configProvider,
            Provider<Bundle> adsInfoProvider,
            Provider<JSONObject> jsonConfigProvider,
            Provider<Bundle> defaultsProvider) {
        this.configProvider = configProvider;
        this.adsInfoProvider = adsInfoProvider;
        this.jsonConfigProvider = jsonConfigProvider;
        this.defaultsProvider = defaultsProvider;
    }

    @Override
    public RequestInfo get() {
        return new RequestInfo(
                configProvider.get(),
                adsInfoProvider.get(),
                jsonConfigProvider.get(),
                defaultsProvider.get());
    }
}
