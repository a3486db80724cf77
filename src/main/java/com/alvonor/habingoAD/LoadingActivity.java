/*
 * Drives the startup screen: once every entry of permissions is granted, initialize sends requests
 * to the GetHttpResponseServer service, and onResult reads each reply and sends the next one. The
 * chain runs checkip on the stored host (preceded by serverip when that host is FAIL or its check
 * fails), then check2ip or straight to aic, whose reply goes to startingActivity as homepage.
 * timeoutHandler counts messages in tickCount and shares failed, started and timedOut with
 * onResult, and each successful reply resets tickCount. A timeout stores FAIL, so the next launch
 * asks for the backup address first.
 */
package com.alvonor.habingoAD;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alvonor.habingoAD.GetHttpResponse.GetHttpResponseServer;
import com.alvonor.habingoAD.GetHttpResponse.MyResultReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import loading.GoToSettingsListener;
import loading.PermissionRequester;
import loading.ServerCheckTask;
import permissions.PermissionChecker;
import permissions.PermissionFinder;
import text.StringBuilders;

public class LoadingActivity extends AppCompatActivity implements MyResultReceiver.ResultCallback {
    /**
     * Cleared in onStart when Build.DEVICE and Build.BRAND are both "generic"; initialize then
     * finishes instead of loading.
     */
    public boolean deviceAllowed = true;
    public SharedPreferences prefs;
    public AnimationDrawable loadingAnimation;
    /**
     * Display width in pixels, filled by initialize and sent as widthpx in the aic query; it stays
     * 0 until initialize runs.
     */
    public int screenWidth = 0;
    /**
     * Host used to build every https URL: read from the serverip preference, replaced by the body
     * of a serverip reply, and written back to prefs only after aic succeeds.
     */
    public String serverIp;
    /**
     * Checked in onStart and again by PermissionDialogs after a request result; the same order
     * appears in the request array and in the text shown to the user.
     */
    public final String[] permissions = new String[]{
            android.Manifest.permission.GET_ACCOUNTS,
            android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
    };
    /**
     * Set once the backup serverip request is sent, so a failed checkip falls back to it only once
     * and a second checkip failure sets failed.
     */
    public boolean serverIpRequested = false;
    /**
     * Set by any failed or late reply; it lets timeoutHandler tear down before the 200-tick limit,
     * but only once more than 5 ticks have been counted.
     */
    public boolean failed = false;
    /**
     * Set when timeoutHandler gives up; replies arriving after that only set failed and start no
     * further request.
     */
    public boolean timedOut = false;
    /**
     * Set by initialize just before the timer is created; replies arriving while it is false are
     * treated as failures.
     */
    public boolean timerStarted = false;
    /**
     * Set in onCreate and used as context and as the MyResultReceiver callback, so it must be
     * non-null before initialize or any reply runs.
     */
    public LoadingActivity thisActivity;
    /**
     * Counts timeoutHandler messages since the last successful reply; each 2340 reply sets it back
     * to 0.
     */
    public int tickCount = 0;
    /**
     * Created with the no-argument Handler constructor during construction, so its messages run on
     * the looper of the thread that builds the activity.
     */
    public Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            tickCount++;

            // Keep waiting while at most 200 ticks have passed, nothing has failed and onStart has
            // run. Example: at tickCount 201 this test fails even with no failure, and teardown
            // follows.
            if (!(tickCount > 200) && !failed && started) {
                super.handleMessage(msg);
                return;
            }

            // Teardown needs more than 5 ticks: if failed is set at tick 3, nothing happens until
            // tick 6.
            if (tickCount > 5) {
                // Storing FAIL makes the next initialize skip the stored host and request the
                // backup address first; commit writes synchronously, before finish.
                prefs.edit().putString("serverip", "FAIL").commit();
                timedOut = true;
                // Cancelling the timer stops further scheduled task runs, so this teardown is not
                // repeated by later runs.
                timer.cancel();
                Toast.makeText(
                        LoadingActivity.this,
                        R.string.timeoutstr,
                        Toast.LENGTH_LONG
                ).show();
                // Asks the service to cancel, with url and action both set to cancel; no receiver
                // extra is attached to this intent.
                Intent ssi3 = new Intent(Intent.ACTION_SYNC, null, thisActivity, GetHttpResponseServer.class);
                ssi3.putExtra("url", "cancel");
                ssi3.putExtra("action", "cancel");
                startService(ssi3);
                finish();
            }

            super.handleMessage(msg);
        }
    };
    /**
     * Set in onStart before permissions are checked; while it is false, timeoutHandler does not
     * wait and tears down once more than 5 ticks have passed.
     */
    public boolean started = false;
    /**
     * Replaced on each initialize and cancelled on timeout, on reaching startingActivity and in
     * onDestroy.
     */
    public Timer timer;
    public TimerTask timerTask;

    // Called once after each successful request-permission flow.
    public static void initialize(LoadingActivity activity) {
        // Abort if device is an emulator.
        if (!activity.deviceAllowed) {
            // Nothing else is set up, so no request or timer starts for a flagged device.
            activity.finish();
            return;
        }

        // Get screen width in pixels.
        {
            DisplayMetrics outMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            // Read before any request is sent, since the aic query carries it as widthpx.
            activity.screenWidth = outMetrics.widthPixels;
        }

        // Get prefs manager;
        activity.prefs = PreferenceManager.getDefaultSharedPreferences(activity);

        // Prune caches if upgraded.
        {
            // A missing cacheVer reads as 0, so the first run compares 0 against the installed
            // versionCode.
            int cacheVersion = activity.prefs.getInt("cacheVer", 0);
            try {
                // Any exception here is only printed, and startup continues.
                PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                int versionCode = pInfo.versionCode;
                // The new version is stored before pruning, so a prune that throws is not retried
                // on the next launch.
                if (cacheVersion != versionCode) {
                    activity.prefs.edit().putInt("cacheVer", versionCode).commit();
                    startingActivity.pruneCache(activity, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Get server ip.
        activity.serverIp = activity.prefs.getString("serverip", "appserver.example");

        // If server ip failed, get backup server ip.
        if ("FAIL".equals(activity.serverIp)) {
            // Backup path: the reply arrives in onResult with action serverip, and its body
            // becomes serverIp.
            MyResultReceiver wrs = new MyResultReceiver(new Handler());
            wrs.callback = activity.thisActivity;
            Intent ssi = new Intent(Intent.ACTION_SYNC, null, activity.thisActivity, GetHttpResponseServer.class);
            ssi.putExtra("receiver", wrs);
            ssi.putExtra("action", "serverip");
            ssi.putExtra("url", "https://ip.appserver.example");
            activity.startService(ssi);
            // Marks the one allowed backup request as used, so a later checkip failure sets failed
            // instead of asking again.
            activity.serverIpRequested = true;
        } else {
            // If server ip success, check server ip.
            MyResultReceiver wrs2 = new MyResultReceiver(new Handler());
            wrs2.callback = activity.thisActivity;
            Intent ssi2 = new Intent(Intent.ACTION_SYNC, null, activity.thisActivity, GetHttpResponseServer.class);
            ssi2.putExtra("receiver", wrs2);
            ssi2.putExtra("url", "https://" + activity.serverIp + "/habingo/testsession.php");
            ssi2.putExtra("action", "checkip");
            activity.startService(ssi2);
        }

        // Timeout if server not responding early on
        activity.timerStarted = true;
        // Each call creates a new task and timer, and this runs on every successful permission
        // pass, so an earlier timer is cancelled first. The handler expects timer to be non-null
        // once ticks start.
        if (activity.timer != null) {
            activity.timer.cancel();
        }
        activity.timerTask = new ServerCheckTask(activity);
        activity.timer = new Timer(false);
        // First run after 199 ms, then every 199 ms, on the Timer's own non-daemon thread rather
        // than the UI thread.
        activity.timer.schedule(activity.timerTask, 199, 199);
    }

    // Called when permission request dialog returns.
    // Performs basic check of permissions.
    // Shows relevant dialogs for more requests.
    // After all permissions granted, call initialize().
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 2 is handled, and any other code is ignored; PermissionDialogs does
        // all its work in its constructor, so the new object is not kept.
        switch (requestCode) {
            case 2:
                new PermissionDialogs(thisActivity, this.permissions);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Flag emulator environment.
        if ("generic".equals(Build.DEVICE) && "generic".equals(Build.BRAND)) {
            // This only flags the device; initialize is what finishes the activity, so the
            // permission flow below still runs first.
            deviceAllowed = false;
            Toast.makeText(
                    this,
                    R.string.emuerror,
                    Toast.LENGTH_LONG
            ).show();
        }

        // Note: If additional features (and hence permissions) are added,
        // Add the new permission name to this.permissions array.

        // Request dangerous permissions if not already granted.
        started = true;
        PermissionRequester requester = new PermissionRequester(this);
        // onStart runs on every return to the foreground, so with all permissions granted
        // initialize runs again each time, sending new requests and replacing the timer.
        ArrayList<String> ungranted = PermissionFinder.findUngranted(thisActivity, permissions);
        if (ungranted.size() != 0) {
            // Pick the request path only if no ungranted permission needs a rationale.
            boolean noRationale = true;
            for (int i = 0; i < ungranted.size(); i++) {
                if (PermissionChecker.shouldShowRationale(thisActivity, ungranted.get(i))) {
                    noRationale = false;
                    break;
                }
            }
            String[] toRequest = ungranted.toArray(new String[ungranted.size()]);
            // Without any rationale the request is made at once; otherwise the rationale comes
            // first. Neither path calls initialize here.
            if (noRationale) {
                requester.request(toRequest);
                return;
            }
            requester.showRationale(toRequest);
            return;
        }
        // Reached only when nothing is ungranted; requester.activity is passed in place of this.
        initialize(requester.activity);
    }

    // Dialog listing the permissions the app needs before requesting them.
    public static void showPermissionDialog(LoadingActivity activity, String[] needperms, DialogInterface.OnClickListener listener) {
        // Uses thisActivity as the dialog context; the message is fixed text around the bracketed
        // list from Arrays.toString, such as [android.permission.GET_ACCOUNTS], and the listener
        // runs only on the positive button.
        new AlertDialog.Builder(activity.thisActivity)
                .setTitle("申請權限")
                .setMessage(StringBuilders.of("執行APP需要").append(Arrays.toString(needperms)).append("權限").toString())
                .setPositiveButton("確定", listener)
                .show();
    }

    @Override
    public void onResult(int resultCode, Bundle resultData) throws Exception {
        // Replies carry the request's extras under Extras, and the action there names the step
        // that answered; a null bundle leaves action null, which no branch matches.
        Bundle resultExtras = (resultData != null) ? (resultData.getBundle("Extras")) : (null);
        String action = (resultExtras != null) ? (resultExtras.getString("action")) : (null);
        // Three result codes are handled: 1230 only starts the animation, 2340 carries a reply
        // body under data, and 3450 is treated as failure; any other code is ignored.
        switch(resultCode) {
            case 1230: {
                // Starts the animation only for the serverip and checkip steps, and only if it is
                // not already running.
                if(("serverip".equals(action) || "checkip".equals(action)) && (this.loadingAnimation != null) && (!this.loadingAnimation.isRunning())) {
                    this.loadingAnimation.start();
                }
                break;
            }
            case 2340: {
                if("serverip".equals(action)) {
                    // A reply after timeout, or before initialize started the timer, only sets
                    // failed and sends nothing further.
                    if (this.timedOut || !this.timerStarted) {
                        this.failed = true;
                        break;
                    }
                    this.serverIp = new String(resultData.getByteArray("data"), "UTF-8");
                    // Resetting tickCount gives the next step a full 200-tick window.
                    this.tickCount = 0;
                    MyResultReceiver wrs = new MyResultReceiver(new Handler());
                    wrs.callback = this.thisActivity;
                    Intent ssi = new Intent(Intent.ACTION_SYNC, null, this.thisActivity, GetHttpResponseServer.class);
                    ssi.putExtra("receiver", wrs);
                    ssi.putExtra("url", "https://" + serverIp + "/habingo/testsession.php");
                    ssi.putExtra("action", "checkip");
                    startService(ssi);
                } else if("checkip".equals(action)) {
                    if (this.timedOut || !this.timerStarted) {
                        // If timed out, signal failed if upon reaching here.
                        this.failed = true;
                        break;
                    }
                    // The body selects the next step: ok leads to check2ip on the same URL, okok
                    // skips straight to aic, and anything else sets failed.
                    String result = new String(resultData.getByteArray("data"), "UTF-8");
                    this.tickCount = 0;
                    if("ok".equals(result)) {
                        MyResultReceiver wrs = new MyResultReceiver(new Handler());
                        wrs.callback = this.thisActivity;
                        Intent ssi = new Intent(Intent.ACTION_SYNC, null, this.thisActivity, GetHttpResponseServer.class);
                        ssi.putExtra("receiver", wrs);
                        ssi.putExtra("url", "https://" + serverIp + "/habingo/testsession.php");
                        // Same URL as checkip; only the action differs, so onResult can tell the
                        // two replies apart.
                        ssi.putExtra("action", "check2ip");
                        startService(ssi);
                    } else if("okok".equals(result)) {
                        // getaic loads its native library when the class is first initialized, so
                        // the first aic request also triggers that load.
                        getaic getaic = new getaic();
                        // Example: with screenWidth 1080 the query is ?widthpx=1080&aid= followed
                        // by the string from getaic.get and a trailing &.
                        StringBuilder query = new StringBuilder("");
                        query.append("?widthpx=").append(this.screenWidth).append("&");
                        query.append("aid=").append(getaic.get(this.thisActivity)).append("&");
                        MyResultReceiver wrs2 = new MyResultReceiver(new Handler());
                        wrs2.callback = this.thisActivity;
                        Intent ssi2 = new Intent(Intent.ACTION_SYNC, null, this.thisActivity, GetHttpResponseServer.class);
                        ssi2.putExtra("receiver", wrs2);
                        ssi2.putExtra("url", "https://" + serverIp + "/habingo/and.php" + query.toString());
                        ssi2.putExtra("action", "aic");
                        startService(ssi2);
                    } else {
                        this.failed = true;
                    }
                } else if("check2ip".equals(action)) {
                    if (this.timedOut || !this.timerStarted) {
                        // If timed out, signal failed if upon reaching here.
                        this.failed = true;
                        break;
                    }
                    String result = new String(resultData.getByteArray("data"), "UTF-8");
                    this.tickCount = 0;
                    // Only okok goes on to aic here; a second ok or any other body sets failed.
                    if("okok".equals(result)) {
                        // Builds the same aic request as the okok branch of checkip.
                        getaic getaic = new getaic();
                        StringBuilder query = new StringBuilder("");
                        query.append("?widthpx=").append(this.screenWidth).append("&");
                        query.append("aid=").append(getaic.get(this.thisActivity)).append("&");
                        MyResultReceiver wrs2 = new MyResultReceiver(new Handler());
                        wrs2.callback = this.thisActivity;
                        Intent ssi2 = new Intent(Intent.ACTION_SYNC, null, this.thisActivity, GetHttpResponseServer.class);
                        ssi2.putExtra("receiver", wrs2);
                        ssi2.putExtra("url", "https://" + serverIp + "/habingo/and.php" + query.toString());
                        ssi2.putExtra("action", "aic");
                        startService(ssi2);
                    } else {
                        this.failed = true;
                    }
                } else if("aic".equals(action)) {
                    if (this.timedOut || !this.timerStarted) {
                        this.failed = true;
                        break;
                    }
                    // The aic body is not checked; whatever text arrives is passed on as homepage.
                    String result = new String(resultData.getByteArray("data"), "UTF-8");
                    this.tickCount = 0;
                    // The host is stored only now, after the whole chain succeeded, so the next
                    // launch starts from it.
                    this.prefs.edit().putString("serverip", this.serverIp).commit();
                    {
                        Intent intent = new Intent();
                        intent.setClass(this, startingActivity.class);
                        Bundle extras = new Bundle();
                        extras.putString("homepage", result);
                        extras.putString("serverip", this.serverIp);
                        intent.putExtras(extras);
                        // Cancelled before leaving, so no later tick reaches the timeout teardown.
                        if(this.timer != null)
                            this.timer.cancel();
                        startActivity(intent);
                        // fade is the animation for the entering screen and hold is the one for
                        // this screen.
                        overridePendingTransition(R.anim.fade, R.anim.hold);
                        finish();
                        // The return skips the break below, so nothing else runs after finish.
                        return;
                    }
                }
                break;
            }
            case 3450: {
                if("serverip".equals(action)) {
                    // A failed backup address request is final.
                    this.failed = true;
                } else if("checkip".equals(action)) {
                    // A failed check of the stored host falls back to the backup address once;
                    // this is the only failure that retries.
                    if(!this.serverIpRequested) {
                        MyResultReceiver wrs = new MyResultReceiver(new Handler());
                        wrs.callback = this.thisActivity;
                        Intent ssi = new Intent(Intent.ACTION_SYNC, null, this.thisActivity, GetHttpResponseServer.class);
                        ssi.putExtra("receiver", wrs);
                        ssi.putExtra("action", "serverip");
                        ssi.putExtra("url", "https://ip.appserver.example");
                        startService(ssi);
                        this.serverIpRequested = true;
                    } else {
                        this.failed = true;
                    }
                } else if("check2ip".equals(action)) {
                    this.failed = true;
                } else if("aic".equals(action)) {
                    this.failed = true;
                }
                break;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        // Allow synchronous network on main UI thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy
                .Builder()
                .build();
        // Builders with no detect calls give policies that check nothing, and these replace any
        // earlier thread and VM policy.
        StrictMode.setThreadPolicy(policy);

        StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy
                .Builder()
                .build();
        StrictMode.setVmPolicy(vmPolicy);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.loading);

        // Obtain a playable loading animation.
        loadingAnimation = (AnimationDrawable) findViewById(R.id.loadingiv).getBackground();
        // The cast above needs the loadingiv view's background to be an AnimationDrawable;
        // thisActivity is set after the layout exists and before onStart can use it.
        thisActivity = this;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Stops the animation and the timer; requests already sent to the service are not
        // cancelled here.
        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }

        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Handles a permission result entirely in its constructor: with nothing left ungranted it
     * reruns initialize, otherwise it either offers the settings screen or only shows a toast.
     */
    private class PermissionDialogs {
        PermissionDialogs(LoadingActivity activity, String[] needpermissions) {
            // Checks against the list it is given, which onRequestPermissionsResult passes as the
            // full permissions field rather than the request's own array.
            ArrayList<String> toask = PermissionFinder.findUngranted(activity.thisActivity, needpermissions);
            if (toask.size() == 0) {
                this.restartLoading();
                return;
            }

            // Any ungranted permission that needs no rationale leads to the settings dialog.
            boolean openSettings = false;
            for (int i = 0; i < toask.size(); i++) {
                if (!(PermissionChecker.shouldShowRationale(activity.thisActivity, toask.get(i)))) {
                    openSettings = true;
                    break;
                }
            }

            // If every ungranted permission still needs a rationale, only the toast is shown and
            // no new request is made.
            if (openSettings) {
                showRationaleDialog(needpermissions);
            } else {
                showPermissionDeniedToast(needpermissions);
            }
        }

        /**
         * Shows a short toast naming the needed permissions, then a dialog whose positive button
         * goes to GoToSettingsListener; the negative button has no listener, so it only closes the
         * dialog.
         */
        public void showRationaleDialog(String[] needpermissions) {
            Toast.makeText(
                    LoadingActivity.this.thisActivity,
                    StringBuilders.of("執行APP需要").append(Arrays.toString(needpermissions)).append("權限").toString(),
                    Toast.LENGTH_SHORT
            ).show();
            (new AlertDialog.Builder(LoadingActivity.this.thisActivity))
                    .setTitle("需要權限")
                    .setMessage("執行APP需要相關權限，才能實現功能，點擊前往，將轉到應用的設置介面，請開啟應用的相關權限。")
                    .setPositiveButton("前往", new GoToSettingsListener(LoadingActivity.this))
                    .setNegativeButton("取消", null)
                    .show();
        }

        public void showPermissionDeniedToast(String[] needpermissions) {
            Toast.makeText(
                    LoadingActivity.this.thisActivity,
                    StringBuilders.of("執行APP需要").append(Arrays.toString(needpermissions)).append("權限").toString(),
                    Toast.LENGTH_SHORT
            ).show();
        }

        /**
         * Runs the same setup that onStart runs once all permissions are granted, including a new
         * timer.
         */
        private void restartLoading() {
            LoadingActivity.initialize(LoadingActivity.this);
        }
    }
}
