/*
 * Holds the five values a component's storage is built from, fixed at construction;
 * StorageFactory.get() fills it with one provider call per field.
 */
package ads.component;

import android.content.Context;
import android.os.Bundle;

/**
 * Where a component keeps its data.
 */
public final class StorageSource {
    public final AdSignals adSignals;
    public final Context context;
    public final Bundle adsInfo;
    public final AdConfiguration config;
    public final Bundle options;

    public StorageSource(
            AdSignals adSignals,
            Context context,
            Bundle adsInfo,
            AdConfiguration config,
            Bundle options) {
        this.adSignals = adSignals;
        this.context = context;
        this.adsInfo = adsInfo;
        this.config = config;
        this.options = options;
    }
}
