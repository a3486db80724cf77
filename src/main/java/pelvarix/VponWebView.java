/*
 * Hosts an ad creative in a WebView and relays AdView's MraidListener callbacks into the page.
 * Each callback builds a JavaScript call on window._internal_android, wrapped in try/catch so that
 * a missing page function only logs. Every such call goes through evaluateScript, which drops it
 * unless the controller reports ready and otherwise posts it to the main thread. The page calls
 * back through the bridge registered as _vpon_android. loadUrl stamps a repeated load of the same
 * URL so that each repeat is a different request.
 */
package pelvarix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ViewConstructor")
public final class VponWebView extends WebView implements AdView.MraidListener {

    /**
     * The ad view whose readiness gates every script and whose context this view is built from.
     */
    public AdView controller;
    /**
     * The last distinct URL given to loadUrl(String).
     */
    public String currentUrl = "about:blank";

    /** The "base" User-Agent string */
    public static String buildUserAgent(Context context) {
        String agent;
        try {
            // getDefaultUserAgent can throw, and then the http.agent system property is used
            // instead. If that is null too, only the suffix remains.
            agent = WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            agent = System.getProperty("http.agent");
        }

        StringBuilder ua = new StringBuilder();
        if (agent != null) {
            for (int i = 0, length = agent.length(); i < length; i++) {
                char c = agent.charAt(i);
                // Only printable ASCII from 0x20 to 0x7E is kept. Anything else becomes a
                // backslash, u and four hex digits, so é (0xE9) turns into backslash u00e9, and
                // OkHttp accepts the result as a header value.
                if (c > 0x1F && c < 0x7F) {
                    ua.append(c);
                } else {
                    ua.append(String.format("\\u%04x", (int) c));
                }
            }
        }
        // The SDK tag is appended after the escaped agent. WifiDetectionTask passes this whole
        // string to RetrofitClient.
        ua.append("(Mobile; pelvarix-sdk-a-v5.0.4)");
        return ua.toString();
    }

    @SuppressLint("JavascriptInterface")
    public VponWebView(AdView controller) {
        // Built on the application context rather than the ad view's own, so the WebView does not
        // hold that context.
        super(controller.getContext().getApplicationContext());
        this.controller = controller;

        configureSettings();
        setWebViewClient(new VponWebViewClient(controller));
        setWebChromeClient(new AdWebChromeClient());

        setContentDescription("VponWebView");
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // A value of 0 selects the WebView's default initial scale.
        setInitialScale(0);
        setVerticalScrollBarEnabled(false);

        // setWebContentsDebuggingEnabled is static and affects every WebView in the process. It is
        // switched on only for debuggable builds on KitKat or later, where the call exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (controller.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // Page scripts reach native code through this object name, so the creative's JavaScript
        // must use exactly _vpon_android.
        addJavascriptInterface(new VponNativeBridge(controller), "_vpon_android");
    }

    @Override
    public void onReady() {
        // Answers the ready callback by calling the page's noticeExpand.
        evaluateScript("javascript:try{window._internal_android.noticeExpand();}catch(e){console.log(e);}");
    }

    @Override
    public void onSizeChanged(double size, Rect rect) {
        SdkLog.verbose("VponWebView", "fireExposureChangeEvent(" + size +
                "/" + rect.toShortString() + ") invoked!!");

        JSONObject obj = new JSONObject();

        try {
            // Converts the pixel rectangle to dp: at density 2.0, a rect from (100,200) to
            // (740,560) is sent as x 50, y 100, width 320 and height 180.
            float density = DeviceInfo.getInstance(getContext()).getDisplayMetrics().density;
            obj.put("x", Math.round(rect.left / density));
            obj.put("y", Math.round(rect.top / density));
            obj.put("width", Math.round(rect.width() / density));
            obj.put("height", Math.round(rect.height() / density));
            SdkLog.debug("VponWebView", String.format("javascript:try{_internal_android.onExposureChange(%1$s,%2$s);}catch(e){console.log(e);}",
                    String.valueOf(size),
                    obj.toString()));
            // size goes in as Java's decimal text, such as 0.5, and the JSON object as a literal
            // argument; a JSONException skips the event entirely.
            evaluateScript(String.format("javascript:try{_internal_android.onExposureChange(%1$s,%2$s);}catch(e){console.log(e);}",
                    String.valueOf(size),
                    obj.toString()));
        } catch (JSONException e) {
            //NOP
        }
    }

    @Override
    public void onResize(int width, int height) {
        // Width and height are inserted as integers, in whatever units the caller supplies.
        evaluateScript(String.format(java.util.Locale.TAIWAN, "javascript:try{window._internal_android.setScreenSize(%1$d,%2$d);}catch(e){console.log(e);}", width, height));
    }

    public final void evaluateScript(final String script) {
        // Scripts sent before the controller is ready are dropped rather than queued, and nothing
        // here replays them later.
        if (this.controller.isReady()) {
            // A main-looper Handler is used even from the main thread, so the script always runs
            // on a later loop pass and in posting order.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable callJavascript = new Runnable() {
                @Override
                public void run() {
                    // evaluateJavascript exists from KitKat. Before that, the javascript: URL goes
                    // through the loadUrl override below, which records it as currentUrl.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        VponWebView.this.evaluateJavascript(script, null);
                    } else {
                        VponWebView.this.loadUrl(script);
                    }
                }
            };
            mainHandler.post(callJavascript);
        }
    }

    @Override
    public void onCreateEvent(String version, String aid, String advertiseId, boolean isAdtrackingEnable) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("sdkVersion", version);
            obj.put("appId", aid);
            obj.put("ifa", advertiseId);
            // Sent as the string 1 exactly when isAdtrackingEnable is true, and 0 otherwise.
            obj.put("limitAdTracking", isAdtrackingEnable ? "1" : "0");
            SdkLog.debug("VponWebView", String.format("javascript:try{window._internal_android.setMraidEnvFromNative(%1$s);}catch(e){console.log(e);}", obj.toString()));
            evaluateScript(String.format("javascript:try{window._internal_android.setMraidEnvFromNative(%1$s);}catch(e){console.log(e);}", obj.toString()));
        } catch (JSONException e) {
            //NOP
        }

    }

    @Override
    public void onClose() {
        // Answers the close callback by calling the page's onDeviceReady.
        evaluateScript("javascript:try{window._internal_android.onDeviceReady();}catch(e){console.log(e);}");
    }

    @Override
    public void onExpand() {
        // Answers the expand callback by calling the page's onImpression.
        evaluateScript("javascript:try{window._internal_android.onImpression();}catch(e){console.log(e);}");
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void configureSettings() {
        setBackgroundColor(Color.TRANSPARENT);

        final WebSettings settings = getSettings();
        if (settings != null) {
            settings.setJavaScriptEnabled(true);  // JavaScript
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setSupportZoom(true);

            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            // Lets creatives start audio or video without a tap.
            settings.setMediaPlaybackRequiresUserGesture(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The mixed-content setting exists from Lollipop; compatibility mode lets an HTTPS
                // page load some HTTP resources such as images.
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            settings.setDomStorageEnabled(true);

            // Disable all local access
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setAllowFileAccess(false);
            settings.setAllowContentAccess(false);

            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            settings.setGeolocationEnabled(true);
            settings.setAppCacheEnabled(true);
            settings.setDatabaseEnabled(true);
            // Network images start blocked and load only after setBlockLoadImage(false); reset
            // blocks them again.
            settings.setBlockNetworkImage(true);
        }
    }

    public void reset() {
        // Passing true also clears disk-cached files, not just memory.
        this.clearCache(true);
        this.clearHistory();
        // This goes through the loadUrl override below, so it takes part in currentUrl tracking
        // like any other load.
        this.loadUrl("about:blank");
        this.setBlockLoadImage(true);
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        // Content loaded through loadData or loadDataWithBaseURL leaves currentUrl unchanged.
        super.loadData(data, mimeType, encoding);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String htmlContent, String mimeType, String encoding, String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, htmlContent, mimeType, encoding, historyUrl);
    }

    @Override
    public void loadUrl(String url) {
        SdkLog.verbose("VponWebView", "loadUrl(" + url + ") invoked!!");
        // A repeat of the last URL u is loaded as u with _dynamic set to the current time in
        // milliseconds. currentUrl keeps the unstamped u, so a third load is stamped again.
        if (currentUrl.equals(url)) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            builder.appendQueryParameter("_dynamic", String.valueOf(System.currentTimeMillis()));
            super.loadUrl(builder.toString());
        } else {
            super.loadUrl(url);
            this.currentUrl = url;
        }
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // This overload skips both the stamp and currentUrl tracking.
        super.loadUrl(url, additionalHttpHeaders);
    }

    public void setBlockLoadImage(boolean enable) {
        final WebSettings settings = getSettings();
        if (settings != null) {
            settings.setBlockNetworkImage(enable);
        }
    }

    @Override
    public void setLocation(Location location) {
        // A null location sends nothing.
        if (location != null) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("lat", location.getLatitude());
                obj.put("lon", location.getLongitude());
                obj.put("type", 1);
                obj.put("accuracy", location.getAccuracy());
                // lastfix is the fix's age in whole seconds, truncated by integer division, so a
                // fix 12500 ms old gives 12.
                long delta = (System.currentTimeMillis() - location.getTime()) / 1000;
                obj.put("lastfix", Math.round(delta));
                evaluateScript(String.format("javascript:try{window._internal_android.setLocation(%1$s);}catch(e){console.log(e);}", obj.toString()));
            } catch (JSONException e) {
                //NOP
            }
        }
    }

    @Override
    public void setPlacementType(String placementType) {
        // placementType is pasted into the script as is, so it must already be a JavaScript
        // expression such as a quoted string. A bare word would be read as a variable, and only
        // the catch would log it.
        evaluateScript(String.format("javascript:try{window._internal_android.setPlacementType(%1$s);}catch(e){console.log(e);}", placementType));
    }

    @Override
    public void setVideoType(int videoType) {
        evaluateScript(String.format(java.util.Locale.TAIWAN, "javascript:try{window._internal_android.isVideoAd(%1$d);}catch(e){console.log(e);}", videoType));
    }

}
