/*
 * Sends a list of Wi-Fi records to a fixed report URL on an AsyncTask background thread. It yields
 * true only when the server answers HTTP 200.
 */
package pelvarix;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * Reports a changed Wi-Fi surrounding (the networks of one scan, strongest first) to the ad server.
 */
public final class WifiDetectionTask extends AsyncTask<Void, Void, Boolean> {
    public static String reportUrl = "https://api.adserver.example/wifi";
    public WeakReference<Context> contextRef;
    public List<HashMap<String, String>> wifis;

    public WifiDetectionTask(Context context, List<HashMap<String, String>> wifis) {
        this.contextRef = new WeakReference<>(context);
        this.wifis = wifis;
    }

    @Override
    public Boolean doInBackground(Void... params) {
        JSONArray array = new JSONArray();
        // Copying under the list's lock keeps the list stable only against writers that
        // synchronize on this same list.
        synchronized (wifis) {
            // Each map becomes one JSON object, so every key and value is sent as a string.
            for (HashMap<String, String> wifi : wifis) array.put(new JSONObject(wifi));
        }
        try {
            // The whole array travels as a single query parameter, which appendQueryParameter
            // percent-encodes.
            String url = Uri.parse(reportUrl).buildUpon().appendQueryParameter("wifi", array.toString()).build().toString();
            Response<ResponseBody> response = RetrofitClient.getInstance(VponWebView.buildUserAgent(contextRef.get())).executeSync(url);
            if (response == null) return false;
            // The body is closed so the connection is released. A null response gives false, and
            // any exception is logged and also gives false.
            if (response.body() != null) response.body().close();
            return response.code() == 200;
        } catch (Exception e) {
            VponLog.error("WifiDetectionTask", e.getMessage(), e);
            return false;
        }
    }
}
