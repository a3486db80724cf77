/*
 * Groups the four inputs an ad request is made from; all are stored as given and not copied, so
 * the Bundles and the JSONObject stay shared with the caller.
 */
package ads.component;

import android.os.Bundle;

import org.json.JSONObject;

/**
 * What an ad request is made from.
 */
public final class RequestInfo {
    public final AdConfiguration config;
    public final Bundle adsInfo;
    public final JSONObject jsonConfig;
    public final Bundle defaults;

    public RequestInfo(
            AdConfiguration config,
            Bundle adsInfo,
            JSONObject jsonConfig,
            Bundle defaults) {
        this.config = config;
        this.adsInfo = adsInfo;
        this.jsonConfig = jsonConfig;
        this.defaults = defaults;
    }
}
