/*
 * Runs RemoteAssetLoader against a MockWebServer. Robolectric binds the cache service component to
 * a real HttpCacheService, so the loader's requests pass through that service. The tests cover a
 * successful fetch, a dropped connection, and the cases where the service is slow or cannot be
 * bound.
 */
package ads.component;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.google.android.gms.ads.internal.cache.HttpCacheService;
import java.util.Map;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoteAssetLoaderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    private final RemoteAssetLoader loader = new RemoteAssetLoader(app);

    @Before
    public void bindTheCacheService() throws Exception {
        server.start();
        // Binding CacheServiceClient.SERVICE yields this HttpCacheService. The next line makes
        // onServiceConnected run inside bindService itself rather than later on the looper.
        shadowOf(app).setComponentNameAndServiceForBindService(CacheServiceClient.SERVICE, new HttpCacheService());
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true);
    }

    @After
    public void stop() throws Exception {
        // The flag store is shared static state, so the timeout is restored to its default to keep
        // later tests from seeing 200 ms.
        AdsConfig.instance.flagStore.put(Flags.HTTP_ASSETS_CACHE_TIMEOUT_MS, Flags.HTTP_ASSETS_CACHE_TIMEOUT_MS.defaultValue);
        server.shutdown();
    }

    private Request<Object> request() {
        // The X-Ask header lets a test check that request headers reach the server.
        return new Request<>(server.url("/asset").toString(), "GET", Map.of("X-Ask", "1"), null);
    }

    @Test
    public void loadsTheAssetThroughTheCacheService() throws Exception {
        server.enqueue(new MockResponse().setBody("hi").setHeader("X-Got", "yes"));
        // Status, body and response headers all come back from the fetch.
        NetworkResponse response = loader.loadAssets(request());
        assertEquals(200, response.statusCode);
        assertArrayEquals("hi".getBytes(), response.data);
        assertEquals("yes", response.headers.get("X-Got"));
        assertEquals("1", server.takeRequest().getHeader("X-Ask"));
    }

    @Test
    public void aFailedFetchIsARequestError() throws Exception {
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        // A connection closed before any reply surfaces as RequestError, not as null.
        assertThrows(RequestError.class, () -> loader.loadAssets(request()));
    }

    @Test
    public void noServiceOrASlowOneGivesNull() throws Exception {
        // Lowers the timeout to 200 ms. With a server that never answers, the call must return
        // null after at least that long and well under five seconds.
        AdsConfig.instance.flagStore.put(Flags.HTTP_ASSETS_CACHE_TIMEOUT_MS, 200);
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        long start = System.currentTimeMillis();
        assertNull(loader.loadAssets(request()));
        long took = System.currentTimeMillis() - start;
        assertTrue(took >= 200 && took < 5000);
        // Once the service cannot be bound at all, the loader also gives null.
        shadowOf(app).declareComponentUnbindable(CacheServiceClient.SERVICE);
        assertNull(loader.loadAssets(request()));
    }
}
