/*
 * Immutable holder for one HTTP request's url, method, headers and body; nothing is validated on
 * construction.
 */
package ads.component;

import java.util.Map;

/**
 * An HTTP request: url, method, headers and an optional body.
 */
public class Request<T>
{
    public final String url;
    public final String method;
    public final Map<String, String> headers;
    public final byte[] body;

    /**
     * The header map and body array are stored by reference, so later changes by the caller show
     * through this request.
     */
    public Request(final String url, final String method, final Map<String, String> headers, final byte[] body) {
        this.url = url;
        this.method = method;
        this.headers = headers;
        this.body = body;
    }
}
