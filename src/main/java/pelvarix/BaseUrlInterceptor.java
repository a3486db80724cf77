/*
 * OkHttp interceptor that copies each outgoing request with its User-Agent header set to the SDK's
 * value, replacing any existing one, and passes it down the chain.
 */
package pelvarix;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Sends every request with the SDK's user agent.
 */
public final class BaseUrlInterceptor implements Interceptor {
    public String userAgent;

    public BaseUrlInterceptor(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent).build());
    }
}
