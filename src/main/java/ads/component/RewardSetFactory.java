/*
 * Same wiring as RequestStoreFactory, typed for RewardEvent: the network, executor and JSON config
 * providers go to ConfigSetFactory in that order.
 */
package ads.component;

import java.util.concurrent.Executor;

import org.json.JSONObject;

/**
 * The network source as a RewardEvent listener, unless the JSON config is empty.
 */
public final class RewardSetFactory extends ConfigSetFactory<RewardEvent> {
    public RewardSetFactory(
            Provider<NetworkSource> networkProvider,
            Provider<Executor> executorProvider,
            Provider<JSONObject> jsonConfigProvider) {
        super(networkProvider, executorProvider, jsonConfigProvider);
    }
}
