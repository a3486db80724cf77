/*
 * Starts the loading activity against the local app server, optionally shuts that server down
 * first, and steps the activity until it finishes. It then prints either the home screen extras
 * from the next started activity or the latest toast text. The Android ID and the permissions are
 * set before the activity is built, so setup already sees them.
 */
package examples;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.alvonor.habingoAD.LoadingActivity;
import com.alvonor.habingoAD.LoadingActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;

/** Starts the app against the stand-in server (-Ddown=true: a server that is down). */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppServer server = AppServer.start("appserver.example");
        // Boolean.getBoolean reads the system property "down". Shutting down after start leaves
        // the address in place, but nothing answers on it.
        if (Boolean.getBoolean("down")) server.server.shutdown();
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e2f8a41c07b93d6");
        // Granted before the activity is built so its setup already has these permissions.
        shadowOf(app).grantPermissions(LoadingActivityTest.PERMISSIONS);
        LoadingActivity a = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // This loop has no upper bound: it ends only when the activity finishes. Each pass runs
        // step, drains the main looper and waits 50 ms.
        while (!a.isFinishing()) {
            LoadingActivityTest.step();
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
        // No started activity means the app gave up, so the toast text is printed instead.
        Intent home = shadowOf(a).getNextStartedActivity();
        System.out.println(home != null
                ? "home screen (" + home.getStringExtra("serverip") + "): " + home.getStringExtra("homepage")
                : "timeout: " + ShadowToast.getTextOfLatestToast());
    }
}
