/*
 * Turns the parsed JSON config into the listener holder set for one listener type; subclasses only
 * fix the types and pass the three providers up.
 */
package ads.component;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.Executor;

import org.json.JSONObject;

/**
 * The config steers the network listeners: an empty JSON config gives an empty set, any other a
 * set of one holder of the network source.
 */
public abstract class ConfigSetFactory<E> implements Provider<Set<ListenerHolder<E>>> {
    public final Provider<? extends E> networkProvider;
    public final Provider<? extends Executor> executorProvider;
    public final Provider<JSONObject> jsonConfigProvider;

    protected ConfigSetFactory(
            Provider<? extends E> networkProvider,
            Provider<? extends Executor> executorProvider,
            Provider<JSONObject> jsonConfigProvider) {
        this.networkProvider = networkProvider;
        this.executorProvider = executorProvider;
        this.jsonConfigProvider = jsonConfigProvider;
    }

    @Override
    public final Set<ListenerHolder<E>> get() {
        // The config is read again on every get(); a config with no keys, such as {}, yields an
        // empty set, and then the network and executor providers are never called.
        if (jsonConfigProvider.get().length() == 0) {
            return Collections.emptySet();
        }
        // Any config with a key, e.g. {"a":1}, gives one holder pairing the network source with
        // the executor.
        return Collections.singleton(new ListenerHolder<>(networkProvider.get(), executorProvider.get()));
    }
}
