/*
 * Holds one response's status code, body, headers, not-modified flag and network time in final
 * fields. The byte array and header map are kept as given, so changes the caller makes to them
 * show through.
 */
package ads.component;

import java.util.Map;

public final class NetworkResponse
{
    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;
    public final boolean notModified;
    public final long networkTimeMs;

    public NetworkResponse(final int statusCode, final byte[] data, final Map<String, String> headers, final boolean notModified, final long networkTimeMs) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
        this.notModified = notModified;
        this.networkTimeMs = networkTimeMs;
    }
}
