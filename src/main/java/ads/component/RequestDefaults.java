/*
 * Single-instance enum provider returning a new empty Bundle on every call, so no request sees
 * another request's changes.
 */
package ads.component;

import android.os.Bundle;

/**
 * Gives a new, empty defaults Bundle for each request.
 */
public enum RequestDefaults implements Provider<Bundle> {
    INSTANCE;

    @Override
    public Bundle get() {
        return new Bundle();
    }
}
