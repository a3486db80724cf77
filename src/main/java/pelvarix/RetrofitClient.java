/*
 * Fetches arbitrary absolute URLs with Retrofit over an OkHttp client that uses the platform's
 * default certificate trust and hostname checks, a cookie jar, 3-second connect and read timeouts,
 * and no redirect following. One instance is shared through static fields, and getInstance reuses
 * it until a different base URL is requested. Each request points the shared Retrofit builder at
 * the target's origin, builds a service, and issues a GET whose full URL is supplied per call.
 * That GET is either queued with a callback or executed on the calling thread.
 */
package pelvarix;

import android.net.Uri;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * A wrapper of Retrofit.
 */
public final class RetrofitClient {

    /**
     * Static, so it holds whatever base URL the most recent constructor call received, across all
     * instances; getInstance compares against it.
     */
    public static String baseUrl;

    public static RetrofitClient instance;

    public Retrofit.Builder retrofitBuilder;

    /**
     * Defers on every call to the platform default verifier current at that moment, and is handed
     * to each client createClient builds.
     */
    public HostnameVerifier hostnameVerifier = new HostnameVerifier() {

        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(
                    hostname, session);
        }

    };

    public RetrofitClient(String baseUrl)
            throws NoSuchAlgorithmException, KeyStoreException,
            KeyManagementException {
        super();
        // Because the static is updated here, even a direct constructor call changes what
        // getInstance compares against.
        RetrofitClient.baseUrl = baseUrl;

        retrofitBuilder = new Retrofit.Builder();

        BaseUrlInterceptor baseUrlInterceptor = new BaseUrlInterceptor(baseUrl);
        WebViewCookieJar cookieJar = new WebViewCookieJar();
        // Redirects are turned off for every request made through this instance.
        retrofitBuilder.client(createClient(baseUrlInterceptor, false, cookieJar));
    }

    /**
     * Returns the shared instance, creating a new one when the base url changes.
     */
    public static RetrofitClient getInstance(String baseUrl)
            throws NoSuchAlgorithmException, KeyStoreException,
            KeyManagementException {
        VponLog.verbose("RetrofitClient", "instance is null ? " + (instance == null));

        // Example: a first call with A builds an instance, a later call with A returns it, and a
        // call with B replaces it. If the stored base URL is null, an existing instance is kept
        // whatever is passed.
        if (instance == null
                || (RetrofitClient.baseUrl != null && !RetrofitClient.baseUrl.equals(baseUrl))) {
            VponLog.verbose("RetrofitClient", "create a new instance");
            instance = new RetrofitClient(baseUrl);
        }

        return instance;
    }

    public final String getOrigin(String url) {
        // Keeps only scheme and host, so port, path and query are dropped; a URL lacking either
        // part yields the text "null" in its place.
        Uri uri = Uri.parse(url);
        return uri.getScheme() + "://" + uri.getHost();
    }

    public final OkHttpClient createClient(Interceptor interceptor,
                                             boolean isFollowRedirect, CookieJar cookieJar)
            throws NoSuchAlgorithmException, KeyStoreException,
            KeyManagementException {

        VponLog.debug(
                "RetrofitClient",
                "getDefaultClient(isFollowRedirect:" + isFollowRedirect
                        + ") invoked!!");

        TrustManagerFactory trustManagerFactory = TrustManagerFactory
                .getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the platform's default trusted certificates.
        trustManagerFactory.init((KeyStore) null);

        // The wrapper always returns a single X509TrustManager, so the check below passes for it;
        // a default first manager of another type already fails with ClassCastException inside
        // wrapTrustManagers.
        TrustManager[] trustManagers = wrapTrustManagers(trustManagerFactory
                .getTrustManagers());

        if (trustManagers.length != 1
                || !(trustManagers[0] instanceof X509TrustManager)) {
            throw new IllegalStateException("Unexpected default trust managers:"
                    + Arrays.toString(trustManagers));
        }
        final X509TrustManager trustManager = (X509TrustManager) trustManagers[0];

        // The same wrapped manager goes to both the TLS context and OkHttp, which needs it
        // alongside the socket factory.
        final SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, trustManagers, null);
        final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

        return new OkHttpClient.Builder().addInterceptor(interceptor)
                .followRedirects(isFollowRedirect)
                .sslSocketFactory(sslSocketFactory, trustManager)
                .cookieJar(cookieJar)
                .connectTimeout(3000, TimeUnit.MILLISECONDS)
                .hostnameVerifier(this.hostnameVerifier)
                .readTimeout(3000, TimeUnit.MILLISECONDS).build();
    }

    /**
     * Enqueues the request asynchronously; the result is delivered to the callback.
     */
    public void requestAsync(String url, Callback<ResponseBody> callback) {
        if (this.retrofitBuilder != null) {
            // Retrofit requires a base URL, and the target's origin serves; since fetchUrl takes
            // an absolute URL, the full address is what gets requested. The shared builder is
            // changed in place.
            this.retrofitBuilder.baseUrl(getOrigin(url));

            UrlService service = this.retrofitBuilder.build().create(
                    UrlService.class);

            Call<ResponseBody> call = service.fetchUrl(url);
            // Returns at once; the callback receives the response, including non-success HTTP
            // statuses, or the failure.
            call.enqueue(callback);
        }
    }

    public final TrustManager[] wrapTrustManagers(
            final TrustManager[] defaultTrustManagers) {
        // Only the first default manager is kept; every check is forwarded to it, and a rejected
        // chain is logged before rethrowing, so trust decisions are unchanged.
        final X509TrustManager defaultTrustManager = (X509TrustManager) defaultTrustManagers[0];
        return new TrustManager[] { new X509TrustManager() {

            @Override
            public void checkClientTrusted(X509Certificate[] chain,
                                           String authType) throws CertificateException {
                try {
                    defaultTrustManager.checkClientTrusted(chain, authType);
                } catch (CertificateException e) {
                    VponLog.warn("checkClientTrusted", e.toString());
                    throw e;
                }
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain,
                                           String authType) throws CertificateException {
                try {
                    defaultTrustManager.checkServerTrusted(chain, authType);
                } catch (CertificateException e) {
                    VponLog.warn("checkServerTrusted", e.toString());
                    throw e;
                }
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return defaultTrustManager.getAcceptedIssuers();
            }
        } };
    }

    /**
     * Executes the request synchronously; returns null if it fails.
     */
    public Response<ResponseBody> executeSync(String url){
        if (this.retrofitBuilder != null) {

            this.retrofitBuilder.baseUrl(getOrigin(url));

            UrlService service = this.retrofitBuilder.build().create(
                    UrlService.class);

            Call<ResponseBody> call = service.fetchUrl(url);

            try {
                // Blocks the calling thread; an HTTP error status still comes back as a Response,
                // while a network failure becomes null.
                Response<ResponseBody> response = call.execute();

                return response;
            } catch (IOException e) {
                return null;
            }
        } else {
            return null;
        }
    }

    public interface UrlService {
        @GET
        Call<ResponseBody> fetchUrl(@Url String url);
    }


}
