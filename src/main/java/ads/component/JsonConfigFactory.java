/*
 * Turns the configuration's json text into a JSONObject, parsing it again on every get().
 */
package ads.component;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the configuration's JSON text.
 */
public final class JsonConfigFactory implements Provider<JSONObject> {
    public final Provider<AdConfiguration> configProvider;

    public JsonConfigFactory(Provider<AdConfiguration> configProvider) {
        this.configProvider = configProvider;
    }

    @Override
    public JSONObject get() {
        try {
            return new JSONObject(configProvider.get().json);
        } catch (JSONException e) {
            // get() cannot throw a checked exception, so a parse failure becomes an
            // IllegalArgumentException with the JSONException as its cause.
            throw new IllegalArgumentException(e);
        }
    }
}
