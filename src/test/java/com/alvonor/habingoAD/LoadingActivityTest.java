/*
 * Drives LoadingActivity, the GetHttpResponse service and startingActivity against a local
 * AppServer. The tests cover permission prompts, the chain of server check requests, the tick
 * timer's timeout and failure handling, emulator refusal, cache pruning on upgrade, and the
 * service's session cookie and stopping. Service work runs only when a test calls step(), which
 * turns the next started service intent into a synchronous run on the main thread, so tests
 * control and read the order of requests. Every activity started is kept in started so tearDown
 * can cancel its timer.
 */
package com.alvonor.habingoAD;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.GET_ACCOUNTS;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.webkit.WebView;

import com.alvonor.habingoAD.GetHttpResponse.GetHttpResponseServer;
import com.alvonor.habingoAD.GetHttpResponse.MyResultReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import appserver.AppServer;
import loading.ServerCheckTask;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {
    /**
     * These are the three permissions the activity requests. setUp grants all of them, so loading
     * begins at once unless a test denies them.
     */
    public static final String[] PERMISSIONS = {GET_ACCOUNTS, READ_PHONE_STATE, ACCESS_FINE_LOCATION};
    final Application app = RuntimeEnvironment.getApplication();
    final List<LoadingActivity> started = new ArrayList<>();
    AppServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh AppServer answering as "appserver.example", and tearDown shuts
        // its mock server down.
        server = AppServer.start("appserver.example");
        shadowOf(app).grantPermissions(PERMISSIONS);
    }

    @After
    public void tearDown() throws Exception {
        // Activities start a java.util.Timer. Cancelling each one keeps stray ticks from reaching
        // later tests.
        for (LoadingActivity a : started) if (a.timer != null) a.timer.cancel();
        server.server.shutdown();
    }

    /**
     * Runs the next request the app started, as the system would. Robolectric's ResultReceiver
     * calls back on the sending thread, so the request runs on the main thread.
     */
    public static Intent step() {
        // Makes AsyncTask work run inline, so the service's fetch finishes within this call.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (intent != null) {
            // Runs the intent through a newly created service with flags 0 and start id 1.
            Robolectric.buildService(GetHttpResponseServer.class, intent).create().startCommand(0, 1);
            // Idling delivers the posted result, which may make the activity start its next
            // service request.
            shadowOf(getMainLooper()).idle();
        }
        // Returns null when no service was pending, which ends launch's loop.
        return intent;
    }

    LoadingActivity start() {
        LoadingActivity a = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        started.add(a);
        return a;
    }

    LoadingActivity launch() {
        LoadingActivity a = start();
        while (step() != null) ;
        return a;
    }

    String gets() throws Exception {
        List<String> paths = new ArrayList<>();
        // takeRequest with a zero timeout returns null once the queue is empty, so this drains
        // every recorded request. Only GETs are kept, each written as host plus path.
        for (RecordedRequest r; (r = server.server.takeRequest(0, TimeUnit.SECONDS)) != null; ) {
            if (r.getMethod().equals("GET")) paths.add(r.getHeader("Host") + r.getRequestUrl().encodedPath());
        }
        return String.join(" ", paths);
    }

    @Test
    public void permissionsAreRequestedExplainedOrSentToSettings() {
        shadowOf(app).denyPermissions(PERMISSIONS);
        ActivityController<LoadingActivity> c = Robolectric.buildActivity(LoadingActivity.class).setup();
        LoadingActivity a = c.get();
        started.add(a);
        // A single request with code 2 asks for all three permissions at once.
        assertEquals(2, shadowOf(a).getLastRequestedPermission().requestCode);
        assertEquals(3, shadowOf(a).getLastRequestedPermission().requestedPermissions.length);
        // Denied for good: the settings dialog leads to the app's settings page.
        a.onRequestPermissionsResult(2, PERMISSIONS, new int[3]);
        // Clears earlier started activities so the next one read is the settings intent.
        shadowOf(a).clearNextStartedActivities();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.alvonor.habingoAD", settings.getDataString());
        // Denied once: a toast, and on the next start the rationale dialog asks again.
        AlertDialog settingsDialog = ShadowAlertDialog.getLatestAlertDialog();
        // With the rationale flag set, the next denial counts as denied once rather than for good.
        for (String p : PERMISSIONS) shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        int toasts = ShadowToast.shownToastCount();
        a.onRequestPermissionsResult(2, PERMISSIONS, new int[3]);
        // No new dialog appears, only one more toast.
        assertSame(settingsDialog, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        // Keeps the last permission request to show later that a new one was made after the
        // restart.
        Object request = shadowOf(a).getLastRequestedPermission();
        // Restarting the activity brings up the rationale dialog, and its positive button asks
        // again.
        c.stop().start();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertNotSame(request, shadowOf(a).getLastRequestedPermission());
        // All granted: loading starts.
        shadowOf(app).grantPermissions(PERMISSIONS);
        // Now that everything is granted, loading starts with a "checkip" service request.
        a.onRequestPermissionsResult(2, PERMISSIONS, new int[3]);
        assertEquals("checkip", shadowOf(app).getNextStartedService().getStringExtra("action"));
        // Loading again stops the first timer.
        Timer first = a.timer;
        a.onRequestPermissionsResult(2, PERMISSIONS, new int[3]);
        // Scheduling on a cancelled Timer throws IllegalStateException, which proves the first
        // timer was cancelled when loading started again.
        assertThrows(IllegalStateException.class, () -> first.schedule(new ServerCheckTask(a), 1000));
    }

    @Test
    public void checkedServerOpensHomeScreen() throws Exception {
        // This ANDROID_ID value shows up in the home page the server returns, next to the 320 px
        // width.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        LoadingActivity a = launch();
        Intent home = shadowOf(a).getNextStartedActivity();
        String page = home.getStringExtra("homepage");
        assertEquals("<html><body><h1>Home</h1><p>device a1b2c3, 320 px wide</p></body></html>", page);
        assertEquals("appserver.example", home.getStringExtra("serverip"));
        // The server address is saved to prefs as "serverip" and passed to the home screen, and
        // the loading activity finishes.
        assertEquals("appserver.example", a.prefs.getString("serverip", null));
        assertTrue(a.isFinishing());

        startingActivity s = Robolectric.buildActivity(startingActivity.class, home).setup().get();
        // The WebView is the first child of the content view.
        WebView web = (WebView) ((android.view.ViewGroup) s.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(page, shadowOf(web).getLastLoadDataWithBaseURL().data);
        // The base URL is built from the server address with https and the /habingo/ path.
        assertEquals("https://appserver.example/habingo/", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
    }

    @Test
    public void sessionFromFirstCheckSkipsSecondCheckNextTime() throws Exception {
        launch();
        // The first launch checks testsession.php twice and then loads and.php. The second launch
        // checks once, because the session from the first check is kept.
        assertEquals("appserver.example/habingo/testsession.php appserver.example/habingo/testsession.php "
                + "appserver.example/habingo/and.php", gets());
        launch();
        assertEquals("appserver.example/habingo/testsession.php appserver.example/habingo/and.php", gets());
    }

    @Test
    public void failedCheckFallsBackToLookupOnce() throws Exception {
        // Stores an old server address in the default preferences file, named package plus
        // "_preferences", so the first check targets it.
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit().putString("serverip", "old.appserver.example").commit();
        LoadingActivity a = start();
        a.timer.cancel(); // the test ticks by hand
        // The chain runs checkip, then the serverip lookup, then testsession against the address
        // the lookup gave.
        assertEquals("checkip", step().getStringExtra("action"));
        assertEquals("serverip", step().getStringExtra("action"));
        // Moving the server after the lookup makes the session check fail.
        server.address = "new.appserver.example"; // moved since the lookup answered
        assertEquals("https://appserver.example/habingo/testsession.php", step().getStringExtra("url"));
        // Nothing follows the failed check, so the lookup is not retried.
        assertNull(step());
        // The failure ends loading at the sixth tick.
        for (int i = 0; i < 6; i++) a.timerTask.run();
        shadowOf(getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void silentServerTimesOutAndLateReplyIsDropped() throws Exception {
        LoadingActivity a = start();
        a.timer.cancel();
        shadowOf(getMainLooper()).idle();
        // Ticks that the timer sent before it was cancelled ran during the idle above, so the
        // count is reset to zero.
        a.tickCount = 0; // ticks the timer sent before it was stopped
        // Two hundred ticks leave loading running, and the 201st ends it with a timeout.
        for (int i = 0; i < 200; i++) a.timerTask.run();
        shadowOf(getMainLooper()).idle();
        assertFalse(a.isFinishing());
        a.timerTask.run();
        shadowOf(getMainLooper()).idle();
        assertTrue(a.isFinishing());
        // The timeout stores "FAIL" as serverip and shows the timeout toast.
        assertEquals("FAIL", a.prefs.getString("serverip", null));
        assertEquals(a.getString(R.string.timeoutstr), ShadowToast.getTextOfLatestToast());
        // The check request still pending runs after the timeout as a late reply. Because failed
        // is set, the activity sends a "cancel" request instead of opening the home screen.
        assertEquals("checkip", step().getStringExtra("action"));
        assertTrue(a.failed);
        assertEquals("cancel", step().getStringExtra("url"));
        assertNull(step());
        // No home screen is ever started.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void emulatorIsRefused() {
        // A device and brand of "generic" make the activity refuse to run: it shows a toast,
        // finishes and starts no service.
        ShadowBuild.setDevice("generic");
        ShadowBuild.setBrand("generic");
        LoadingActivity a = start();
        assertEquals(a.getString(R.string.emuerror), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void upgradePrunesCache() throws Exception {
        // A file under the cache's webview directory is deleted on start, and cacheVer is set to
        // 1.
        File cached = new File(app.getCacheDir(), "webview/page.html");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        LoadingActivity a = start();
        assertFalse(cached.exists());
        assertEquals(1, a.prefs.getInt("cacheVer", 0));
    }

    @Test
    public void serviceKeepsSessionCookieAndReportsEachRequest() throws Exception {
        List<String> results = new ArrayList<>();
        MyResultReceiver receiver = new MyResultReceiver(new Handler(getMainLooper()));
        // The callback logs each result code with the body text. Each request first reports 1230,
        // then 2340 with a body or 3450 without one. The second testsession body, "okok", differs
        // from the first, "ok", which shows the session carried over between requests.
        receiver.callback = (code, data) -> {
            byte[] body = data.getByteArray("data");
            results.add(code + " " + (body == null ? null : new String(body)));
        };
        for (String url : new String[]{"https://appserver.example/habingo/testsession.php",
                "https://appserver.example/habingo/testsession.php", "https://appserver.example/habingo/x.php"}) {
            app.startService(new Intent(Intent.ACTION_SYNC, null, app, GetHttpResponseServer.class)
                    .putExtra("url", url).putExtra("receiver", receiver));
            step();
        }
        assertEquals("[1230 null, 2340 ok, 1230 null, 2340 okok, 1230 null, 3450 null]", results.toString());
    }

    @Test
    public void serviceStopsOnlyAfterItsLastRequest() throws Exception {
        List<Runnable> tasks = new ArrayList<>();
        // Queues AsyncTask work in tasks instead of running it, so the test picks the thread and
        // the order of each request.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        GetHttpResponseServer service = Robolectric.buildService(GetHttpResponseServer.class).create().get();
        CountDownLatch fetching = new CountDownLatch(1), release = new CountDownLatch(1);
        MyResultReceiver quick = new MyResultReceiver(null), slow = new MyResultReceiver(null);
        quick.callback = (code, data) -> { };
        // The slow receiver signals once its callback is reached, then blocks until release, which
        // keeps its request unfinished.
        slow.callback = (code, data) -> {
            fetching.countDown();
            release.await();
        };
        for (MyResultReceiver receiver : new MyResultReceiver[]{quick, slow}) {
            service.onStartCommand(new Intent(Intent.ACTION_SYNC, null, app, GetHttpResponseServer.class)
                    .putExtra("url", "https://appserver.example/habingo/testsession.php").putExtra("receiver", receiver), 0, 1);
        }
        // The second request runs on its own thread. The test waits until that request's callback
        // is blocking, then finishes the first request on the test thread.
        Thread second = new Thread(tasks.get(1));
        second.start();
        fetching.await();
        tasks.get(0).run();
        shadowOf(getMainLooper()).idle();
        // One request is still running, so the service must not have stopped itself.
        assertFalse(shadowOf(service).isStoppedBySelf());
        release.countDown();
        second.join();
        shadowOf(getMainLooper()).idle();
        // The service stops itself only after its last request has finished.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
