/*
 * Fetches a URL's body over HttpURLConnection and keeps cookies in step with Android's shared
 * CookieManager. Cookies stored for the URL go out with the request, and every Set-Cookie header
 * that comes back is written into the manager before the status is checked. The finally block
 * always disconnects, whether the body was read or an exception was thrown.
 */
package com.alvonor.habingoAD.GetHttpResponse;

import android.webkit.CookieManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class GetHttpResponseServer extends ConcurrentIntentService {
    // GET with the session cookies the WebView shares; a non-2xx answer throws.
    public byte[] getResponseBytes(String url) throws IOException {
        CookieManager cookieManager = CookieManager.getInstance();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            String cookie = cookieManager.getCookie(url);
            if (cookie != null) {
                connection.setRequestProperty("Cookie", cookie);
            }
            // getResponseCode sends the request, so the Cookie header has to be set before this
            // line.
            int code = connection.getResponseCode();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                    for (String value : header.getValue()) {
                        cookieManager.setCookie(url, value);
                    }
                }
            }
            // Integer division groups codes by hundred: 204 / 100 is 2 and passes, while 304 / 100
            // is 3 and throws, even though that answer's cookies were already stored.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            return body.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}
