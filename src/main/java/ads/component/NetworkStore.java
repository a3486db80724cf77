/*
 * Fixes ConfigSetFactory to AdListener with a NetworkSource provider, so its set holds the network
 * source only when the JSON config has keys.
 */
package ads.component;

import java.util.concurrent.Executor;

import org.json.JSONObject;

/**
 * The network source as an AdListener listener, unless the JSON config is empty.
 */
public final class NetworkStore extends ConfigSetFactory<AdListener> {
    public NetworkStore(
            Provider<NetworkSource> networkProvider,
            Provider<Executor> executorProvider,
            Provider<JSONObject> jsonConfigProvider) {
        super(networkProvider, executorProvider, jsonConfigProvider);
    }
}
