/*
 * Exposes ad operations to page script: each @JavascriptInterface method can be called from
 * JavaScript in a WebView this bridge is registered on. Calls either forward to the AdView
 * container (open, close, click, initial properties), query device, network and location helpers
 * and answer with JSON or a script string, or launch platform features through intents and the
 * media store. The context is held weakly and taken from the container once at construction. A
 * permission helper is built from it at the same time, and supports and storePicture both use it,
 * so they agree on when saving pictures is allowed. Several entry points do nothing or return
 * null.
 */
package pelvarix;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.provider.MediaStore;
import android.webkit.JavascriptInterface;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 藉由 JsBridge 原理, 讓js可以回調到這個代碼
 */
public class VponNativeBridge {

    public AdView adContainer;
    /**
     * Weak so the bridge does not keep the context alive; get() yields null once it has been
     * collected.
     */
    public WeakReference<Context> contextRef;
    public PermissionHelper storageChecker;

    public VponNativeBridge(AdView adContainer) {
        this.adContainer = adContainer;
        contextRef = new WeakReference<>(adContainer.getContext());
        // Receives the context as it is at construction; all later storage checks reuse this
        // helper.
        storageChecker = new PermissionHelper(contextRef.get());
    }

    @JavascriptInterface
    public void expand(String url) {
        return;
    }

    /**
     * @param url
     *            the url to be opened.
     */
    @JavascriptInterface
    public void open(String url) {
        VponLog.verbose("VponNativeBridgeImpl", "open(" + url + ") invoked!!");
        adContainer.open(url);
    }

    /**
     * 影片播放
     *
     * @param url
     */
    @JavascriptInterface
    public void playVideo(String url) {

        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "video/*");
        try {
            contextRef.get().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            VponLog.warn("VponNativeBridgeImpl", "[playVideo] no activity plays " + url);
        }
    }

    @JavascriptInterface
    public void close() {
        adContainer.onClose();
    }

    /**
     * @param params
     *            {expandProperties: {useCustomClose: true|false},
     *            orientationProperties:{forceOrientation:
     *            'none|portrait|landscape'}}
     */
    @JavascriptInterface
    public void setInitialProperties(String params) {
        VponLog.verbose("VponNativeBridgeImpl", "setInitialProperties : "
                + params);

        try {
            // A missing expandProperties, orientationProperties, forceOrientation or
            // useCustomClose key throws JSONException, which is swallowed, so setAdResponse is not
            // called.
            final JSONObject jsonObject = new JSONObject(params);

            final JSONObject expandProperties = jsonObject
                    .getJSONObject("expandProperties");

            final JSONObject orientationpropertie = jsonObject
                    .getJSONObject("orientationProperties");
            final String adFormat = orientationpropertie
                    .getString("forceOrientation");

            // Starts at NONE; forceOrientation is compared against each enum label, and a value
            // matching no label stays NONE.
            AdView.Orientation adOrientation = AdView.Orientation.NONE;
            if (AdView.Orientation.LANDSCAPE.getLabel().equals(adFormat)) {
                adOrientation = AdView.Orientation.LANDSCAPE;
            } else if (AdView.Orientation.PORTRAIT.getLabel().equals(adFormat)) {
                adOrientation = AdView.Orientation.PORTRAIT;
            }

            // useCustomClose decides whether the ad is skippable; the changed response is then
            // handed back to the container.
            AdResponse ad = adContainer.getAd();
            ad.setAdFormat(adOrientation);
            ad.setSkippable(expandProperties.getBoolean("useCustomClose"));
            adContainer.setAdResponse(ad);

        } catch (JSONException e) {
        }

        return;
    }

    @JavascriptInterface
    public void resize() {

        return;
    }

    /**
     * Answers null to the page rather than a size; getDefaultPosition does the same.
     */
    @JavascriptInterface
    public String getMaxSize() {
        return null;
    }

    /**
     * @return json
     */
    @JavascriptInterface
    public String getCurrentPosition() {

        JSONObject jsonObject = new JSONObject();
        Rect adRect = adContainer.getAdRect();
        try {
            // Converts the pixel rectangle to density-independent units, rounding each value; for
            // example, density 2.0 and left 300 give x 150.
            float density = DeviceInfo
                    .getInstance(adContainer.getContext())
                    .getDisplayMetrics().density;

            jsonObject.put("x", Math.round(adRect.left / density));
            jsonObject.put("y", Math.round(adRect.top / density));
            jsonObject.put("width", Math.round(adRect.width() / density));
            jsonObject.put("height", Math.round(adRect.height() / density));
            return jsonObject.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * 取得預設的廣告位置
     */
    @JavascriptInterface
    public String getDefaultPosition() {
        return null;
    }

    @JavascriptInterface
    public String getCurrentAppOrientation() {

        int screenOrientation = DeviceInfo
                .getInstance(contextRef.get()).getOrientation();

        JSONObject jsonObject = new JSONObject();

        try {
            String portraitString = "";

            // Only portrait and landscape produce an orientation key; any other value yields just
            // {"locked":false}.
            if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {

                portraitString = "portrait";
                jsonObject.put("orientation", portraitString);

            } else if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {

                portraitString = "landscape";
                jsonObject.put("orientation", portraitString);
            }
            jsonObject.put("locked", false);
            return jsonObject.toString();
        } catch (JSONException e) {
            return "";
        }

    }

    /**
     * @return script that passes the screen size to the page
     */
    @JavascriptInterface
    public String getScreenSize() {

        Point size = DeviceInfo.getInstance(contextRef.get())
                .getScreenSize();
        // Returns a javascript: URL string rather than data; when evaluated, it passes width and
        // height to window._internal_android.setScreenSize. The fixed locale keeps %d output
        // independent of the device's locale.
        String script = String
                .format(Locale.TAIWAN,
                        "javascript:try{window._internal_android.setScreenSize(%1$d,%2$d);}catch(e){console.log(e);}",
                        size.x, size.y);

        return script;

    }

    /**
     * 取得 定位 的資訊
     *
     * @return json with lat, lon, type, accuracy and lastfix (seconds since the fix)
     */
    @JavascriptInterface
    public String getLocation() {

        Location lastKnownLocation = LocationInfo.getInstance(contextRef
                .get()).getLocation();

        if (lastKnownLocation != null) {

            JSONObject jsonObject = new JSONObject();

            try {

                jsonObject.put("lat", lastKnownLocation.getLatitude());
                jsonObject.put("lon", lastKnownLocation.getLongitude());
                jsonObject.put("type", 1);
                jsonObject.put("accuracy", lastKnownLocation.getAccuracy());
                // Age of the fix in whole seconds, truncated by the integer division; a fix taken
                // 2500 ms ago gives 2.
                jsonObject.put("lastfix", Math.round((System
                        .currentTimeMillis() - lastKnownLocation.getTime()) / 1000));

                return jsonObject.toString();

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // An empty string, not JSON, means there is no location or the JSON could not be built.
        return "";
    }

    /**
     * 由字串來比對
     *
     * @param name
     *            參考各官方 mraid 的 feature type 如 support call / sms / ....
     * @return "1" if the feature is supported, otherwise "0"
     */
    @JavascriptInterface
    public String supports(String name) {


        // Unknown names answer "0"; the lookup is repeated for the switch.
        if (MraidFeature.fromValue(name) == null) return "0";
        switch (MraidFeature.fromValue(name)) {

            case TEL:
            case SMS: {

                // Calling and texting both hinge on the same SIM readiness check.
                NetworkInfo telephonyUtil = NetworkInfo
                        .getInstance(contextRef.get());
                boolean simReady = telephonyUtil.isSimReady();

                return simReady
                        ? "1"
                        : "0";
            }
            case STORE_PICTURE: {
                // Uses the same level-2 threshold as storePicture, so a page told "1" will not be
                // refused for storage reasons there.
                int externalStorage = storageChecker.getStorageLevel();

                return externalStorage >= 2 ? "1"
                        : "0";
            }
            case LOCATION: {
                Location location = LocationInfo.getInstance(contextRef.get()).getLocation();
                return location != null ? "1" : "0";
            }
            // Reported as supported without any device check.
            case INLINE_VIDEO:
            case CALENDAR:
                return "1";
            default:
                return "0";
        }
    }

    /**
     * 儲存圖片到 Gallery
     *
     * @param url
     *            url of a picture
     */
    @JavascriptInterface
    public void storePicture(String url) {
        // Only http and https downloads are attempted; a null URL has a null scheme and is
        // rejected here with a log.
        String scheme = url == null ? null : Uri.parse(url).getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            VponLog.warn("VponNativeBridgeImpl",
                    "[storePicture] unsupported url scheme : " + scheme);
            return;
        }

        int storageLevel = storageChecker.getStorageLevel();
        VponLog.verbose("VponNativeBridgeImpl",
                "score(EXTERNAL_STORAGE) : " + storageLevel);

        VponLog.verbose("VponNativeBridgeImpl", "MainThread ? " + (Looper.myLooper() == Looper.getMainLooper()));
        if (storageLevel >= 2) {
            ContentValues values = new ContentValues();

            ContentResolver resolver = contextRef.get().getContentResolver();

            // An empty row is inserted first to obtain a media-store URI to write into; a null URI
            // means nothing is downloaded.
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values);

            if (uri != null) {

                InputStream i = null;
                OutputStream o = null;
                try {
                    // The download runs on the calling thread and blocks it until the copy
                    // finishes or fails.
                    i = new URL(url).openStream();
                    o = resolver.openOutputStream(uri);
                    if (i != null && o != null) {
                        byte[] buffer = new byte[512];
                        int len = 0;
                        // read returns -1 at end of stream, which ends the loop; each chunk of up
                        // to 512 bytes is written as it is read.
                        while ((len = i.read(buffer, 0, buffer.length)) >= 0) {
                            o.write(buffer, 0, len);
                        }
                    }

                } catch (IOException e) {
                    VponLog.error("VponNativeBridgeImpl", e.getMessage(), e);
                } finally {

                    // Output closes before input, and a failing close does not stop the other.
                    if (o != null) {
                        try {
                            o.close();
                        } catch (IOException e) {
                            // no-ops
                        }
                    }
                    if (i != null) {
                        try {
                            i.close();
                        } catch (IOException e) {
                            // no-ops
                        }
                    }
                }
            }
        } else {
            VponLog.warn("VponNativeBridgeImpl",
                    "[storePicture] not grant with writeExternalStoragePermission");
        }
    }

    /**
     * @param params
     *            {@code json }
     */
    @JavascriptInterface
    public void createCalendarEvent(String params) {

        VponLog.verbose("VponNativeBridgeImpl", "createCalendarEvent invoked!!");
        VponLog.verbose("VponNativeBridgeImpl", "parameters : " + params);


        String description;

        String eventLocation;

        String startTime;

        String endTime;


        String summary;


        Intent calIntent = null;

        // Malformed JSON or an unparsable time abandons the event silently, and nothing is
        // launched.
        try {

            JSONObject jsonObject = new JSONObject(params);

            VponLog.debug("VponNativeBridgeImpl",
                    "jsonObject : " + jsonObject.toString());

            // All five keys are optional and default to an empty string, which keeps them out of
            // the intent.
            description = jsonObject.has("description") ? jsonObject
                    .getString("description") : "";

            eventLocation = jsonObject.has("location") ? jsonObject
                    .getString("location") : "";

            startTime = jsonObject.has("start") ? jsonObject
                    .getString("start") : "";

            endTime = jsonObject.has("end") ? jsonObject
                    .getString("end") : "";

            summary = jsonObject.has("summary") ? jsonObject
                    .getString("summary") : "";

            // Pattern Z accepts an offset like +0800 but not +08:00, so the override strips the
            // colon before a trailing two digits; DateFormat.parse(String) routes through this
            // method. A time without an offset fails with ParseException.
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ") {

                @Override
                public Date parse(String string, ParsePosition position) {
                    // drop the colon in a "+hh:mm" offset so that "Z" can parse it
                    return super.parse(
                            string.replaceFirst(":(?=[0-9]{2}$)", ""),
                            position);
                }
            };

            // A missing time stays null and is left out of the event.
            Date start = startTime.isEmpty() ? null : format.parse(startTime);

            Date end = endTime.isEmpty() ? null : format.parse(endTime);

            // ACTION_EDIT with the event item type opens a calendar's event editor pre-filled, and
            // the user still confirms it there.
            calIntent = new Intent(Intent.ACTION_EDIT);
            calIntent.setType("vnd.android.cursor.item/event");

            // The JSON description becomes the event title, and the summary becomes the event
            // description.
            if (!description.isEmpty())
                calIntent.putExtra(Events.TITLE, description);

            if (!summary.isEmpty())
                calIntent.putExtra(Events.DESCRIPTION, summary);

            if (!eventLocation.isEmpty())
                calIntent.putExtra(Events.EVENT_LOCATION, eventLocation);

            if (start != null) {
                // The begin and end extras take epoch milliseconds.
                calIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, start.getTime());
            }

            if (end != null) {
                calIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end.getTime());
            }

            Context context = contextRef.get();
            context.startActivity(calIntent);

        } catch (JSONException e) {

        } catch (ParseException e) {

        }

    }

    @JavascriptInterface
    public void click() {
        adContainer.performClick();
    }

    /**
     * Unload requests are accepted and ignored.
     */
    @JavascriptInterface
    public void unload() {
    }
}
