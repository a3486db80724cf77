/*
 * Offers the network source as a RequestEvent listener by handing the network, executor and JSON
 * config providers, in that order, unchanged to ConfigSetFactory.
 */
package ads.component;

import java.util.concurrent.Executor;

import org.json.JSONObject;

/**
 * The network source as a RequestEvent listener, unless the JSON config is empty.
 */
public final class RequestStoreFactory extends ConfigSetFactory<RequestEvent> {
    public RequestStoreFactory(
            Provider<NetworkSource> networkProvider,
            Provider<Executor> executorProvider,
            Provider<JSONObject> jsonConfigProvider) {
        super(networkProvider, executorProvider, jsonConfigProvider);
    }
}
