/*
 * Supplies the MRAID and open measurement scripts, each cached in its own private
 * SharedPreferences file under a fetch time key and a body key. needsUpdate decides from the
 * stored time whether a day has passed. If it has, a background UpdateServiceJsRunnable downloads
 * the script and stores time and body together. The MRAID getter otherwise serves its cache or
 * downloads directly, while the open measurement getter always reads the cache and falls back to a
 * bundled asset.
 */
package pelvarix;

import android.content.Context;
import android.content.SharedPreferences;

import text.StringBuilders;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ResourcesHelper {

    public WeakReference<Context> contextRef;

    public ResourcesHelper(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    public String getMraidJs() throws IOException {
        String mraidJsUrl = "https://sdk.example/sdk/ad-mraid3.js";
        VponLog.verbose("ResourcesHelper", "getMraidJsResource invoked!!");
        SharedPreferences sharedPreference = this.contextRef.get().getSharedPreferences("_vp0n_mraid", Context.MODE_PRIVATE);
        // When a refresh is due, the background thread is started and this call also falls through
        // to a direct download below, without waiting for the thread.
        if (this.needsUpdate(sharedPreference)) {
            String date = new SimpleDateFormat("yyyyMMdd", Locale.TAIWAN).format(Calendar.getInstance().getTime());
            // The date suffix, formatted as year, month and day, changes the refresh URL once per
            // day.
            Thread nThread = new Thread(new UpdateServiceJsRunnable(sharedPreference, StringBuilders.concat("https://sdk.example/sdk/ad-mraid3.js?", date)));
            nThread.start();
        } else {
            VponLog.warn("ResourcesHelper", "getMraidJsResource.doesn't need update this time");
            boolean hasCache = true;
            long lastTimeMark = sharedPreference.getLong("_vpon_JS_last_check_time", 0);

            VponLog.verbose("ResourcesHelper", "getMraidJsResource.lastTimeMark : " + lastTimeMark);
            String serviceJs = sharedPreference.getString("_vpon_Js", "");
            VponLog.verbose("ResourcesHelper", "getMraidJsResource.serviceJs : " + serviceJs);

            // A zero time or an empty body means nothing was stored, so the direct download below
            // is used.
            if (lastTimeMark == 0 || serviceJs.isEmpty()) {
                hasCache = false;
            }
            if (hasCache) {
                VponLog.verbose("ResourcesHelper", "------> getMraidJsResource from sharedPreference");
                return serviceJs;
            }
        }
        return AdUtils.fetchBody(contextRef.get(), mraidJsUrl);
    }

    // True once a day has passed since the last check
    public final boolean needsUpdate(SharedPreferences sharedPreference) {
        long lastTimeMark = sharedPreference.getLong("_vpon_JS_last_check_time", 0);
        VponLog.verbose("ResourcesHelper", "js-lastTimeMark : " + lastTimeMark);
        // A time that was never set reads as 0, so a first call is due. For example, a check
        // stored at 10:00 is due again at 10:00 the next day but not at 09:59.
        return System.currentTimeMillis() - lastTimeMark >= 86400000L;
    }

    public String getOpenMeasurementJs() {
        String result;
        VponLog.verbose("ResourcesHelper", "getOpenMeasurementServiceResource invoked!!");
        SharedPreferences sharedPreference = this.contextRef.get().getSharedPreferences("_vpon_0pen_measurement", Context.MODE_PRIVATE);
        // Unlike the MRAID getter, the cache is read whether or not a refresh was started, so the
        // call that starts one can still return the previous copy.
        if (this.needsUpdate(sharedPreference)) {
            Thread nThread = new Thread(new UpdateServiceJsRunnable(sharedPreference, "https://ads.example/om/omsdk-latest.js"));
            nThread.start();
        } else {
            VponLog.warn("ResourcesHelper", "getOpenMeasurementServiceResource.doesn't need update this time");
        }
        boolean hasCache = true;
        long lastTimeMark = sharedPreference.getLong("_vpon_JS_last_check_time", 0);
        VponLog.verbose("ResourcesHelper", "getOpenMeasurementServiceResource.lastTimeMark : " + lastTimeMark);
        String serviceJs = sharedPreference.getString("_vpon_Js", "");
        VponLog.verbose("ResourcesHelper", "getOpenMeasurementServiceResource.serviceJs : " + serviceJs);

        if (lastTimeMark == 0 || serviceJs.isEmpty()) {
            hasCache = false;
        }
        if (hasCache) {
            VponLog.verbose("ResourcesHelper", "------> getOpenMeasurementServiceResource from sharedPreference");
            result = serviceJs;
        } else {
            // Bundled fallback, used until a download has been stored.
            result = AdUtils.readAsset(contextRef.get(), "vpon_omsdk-v1.js");
        }

        return result;
    }

    public class UpdateServiceJsRunnable implements Runnable {

        public SharedPreferences prefs;
        public String url;

        public UpdateServiceJsRunnable(SharedPreferences prefs, String url) {
            this.prefs = prefs;
            this.url = url;
        }

        @Override
        public void run() {
            try {
                String body = AdUtils.fetchBody(contextRef.get(), this.url);
                VponLog.verbose("UpdateServiceJsRunnable", "bodyResponse.body.string : " + body);
                // Time and body are stored only for a non-empty body, so an empty or failed fetch
                // leaves the old time and the next call is due again.
                if (!body.isEmpty()) {
                    this.prefs.edit().putLong("_vpon_JS_last_check_time", System.currentTimeMillis())
                            .putString("_vpon_Js", body).apply();
                    VponLog.verbose("UpdateServiceJsRunnable", "------> serviceJs updated!!");
                }

            } catch (IOException ignored) {
            }
        }
    }

}
