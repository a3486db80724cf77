/*
 * Base for SDK tests: before each test it starts a fresh ad server and points the controllers'
 * static server URL at it, and after each test it closes that server.
 */
package pelvarix;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import adserver.AdServer;

/** Points the SDK at the stand-in ad server for each test. */
public abstract class AdServerTestBase {
    AdServer ads;
    /**
     * Set when the test instance is created, which happens inside the Robolectric runner of the
     * subclass.
     */
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        ads = AdServer.start();
        // The URL is static, so it must be set again for every new server, and its port changes
        // each time.
        AbstractAdController.adServerUrl = ads.url("/sdk/ad");
    }

    @After
    public void stopServer() throws Exception {
        ads.close();
    }
}
