/*
 * Immutable pair of the Android context and the request info, filled once by the constructor.
 */
package ads.component;

import android.content.Context;

/**
 * Where a request goes: the context and the request.
 */
public final class UrlSource {
    public final Context context;
    public final RequestInfo request;

    public UrlSource(Context context, RequestInfo request) {
        this.context = context;
        this.request = request;
    }
}
