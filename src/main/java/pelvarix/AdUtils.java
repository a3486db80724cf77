/*
 * Static helpers for the SDK: fetching a URL body through a shared Retrofit client, reading asset
 * text, deriving a MIME type from a URL, telling JSON from XML, and checking that an activity is
 * declared in the manifest with the configChanges flags and translucent theme it needs. Failures
 * in the fetch, asset and MIME helpers collapse to an empty string. A misdeclared activity throws
 * IllegalStateException after each missing item has been logged.
 */
package pelvarix;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.webkit.MimeTypeMap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import retrofit2.Response;

public class AdUtils {

    // Returns the body of a successful (200) response, or "" otherwise.
    public static String fetchBody(Context context, String url) throws IOException {
        WeakReference<Context> ctx = new WeakReference<Context>(context);
        ResponseBody body = null;
        // The client is configured with a user agent built from the context. Only the three
        // security-setup exceptions are caught. An IOException from the call or from reading the
        // body reaches the caller, and the finally block closes the body in every case.
        try {
            Response<ResponseBody> response = RetrofitClient.getInstance(VponWebView.buildUserAgent(ctx.get())).executeSync(url);
            if (response != null && response.code() == 200) {
                body = response.body();
                if (body != null) {
                    return body.string();
                }
            }
        } catch (NoSuchAlgorithmException | KeyStoreException | KeyManagementException e) {
            // secure client could not be set up; fall through to the empty result
        } finally {
            if (body != null) {
                body.close();
            }
        }
        return "";
    }

    /**
     * Lines are joined without separators, so an asset holding "a" and "b" on two lines comes back
     * as "ab". A missing asset or a read error gives "".
     */
    public static String readAsset(Context context, String assetName) {
        WeakReference<Context> ctx = new WeakReference<Context>(context);
        try (InputStream is = openAsset(ctx.get(), assetName);
             BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {

            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } catch (IOException e) {
        }

        return "";
    }
    /**
     * The caller owns and must close the returned stream; readAsset does this through
     * try-with-resources.
     */
    public static InputStream openAsset(Context context, String asset) throws IOException {
        WeakReference<Context> ctx = new WeakReference<Context>(context);
        return ctx.get().getAssets().open(asset);
    }

    /**
     * The extension is taken from the URL and looked up in the platform MIME table, e.g.
     * "clip.mp4" gives "mp4" and then "video/mp4". An extension the table does not know produces a
     * null lookup and so "".
     */
    public static String getMimeType(String url) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(url);
        if (ext != null) {
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            return (mime != null) ? mime : "";
        }
        return "";
    }

    // 1 for JSON, 2 for XML, -99 for neither.
    public static int validateFormat(String data) {
        int format = -99;
        try {
            // JSON is tried first, so only text that fails as a JSON object reaches the XML
            // parser. For example, "{\"a\":1}" gives 1, "<VAST/>" gives 2, and "hello" gives -99.
            // A JSON array such as "[1,2]" is not an object and is not XML either, so it also
            // gives -99.
            new JSONObject(data);
            format = 1;
            return format;
        } catch (JSONException ex) {
            // checking for validity of xml
            try {
                DocumentBuilderFactory db = DocumentBuilderFactory.newInstance();
                try {
                    // External entity loading is switched off before parsing. If the factory
                    // rejects these features, parsing still goes ahead without them.
                    db.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    db.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (ParserConfigurationException ignored) {
                    // the platform parser does not support these features
                }
                db.newDocumentBuilder().parse(new InputSource(new StringReader(data)));
                format = 2;
                return format;
            } catch (IOException | SAXException | ParserConfigurationException e) {
            }
        }
        return format;
    }

    /**
     * Tests one bit of the manifest's configChanges mask. For example, a mask holding only the
     * orientation bit tested against CONFIG_KEYBOARD gives 0, logs that "keyboard" must be
     * included and returns false.
     */
    public static boolean hasConfigChange(String activity, int configChanges, int flag, String item) {
        boolean pass = true;
        if ((configChanges & flag ) == 0) {
                SdkLog.e("Acme", "The android:configChanges value of the " + activity + " must include " + item+".");
                pass = false;
        }
        return pass;
    }

    /**
     * Null arguments return silently. An activity the package manager cannot resolve throws at
     * once. Otherwise all eight configChanges flags and the theme are checked, each missing item
     * is logged, and one exception is thrown at the end, so every problem shows in the log from a
     * single run.
     */
    public static void verifyActivityConfig(Context context, Class activityClass) {
        if (context == null || activityClass == null) return;
        int configErrors = 0;
        String activityName = activityClass.getName();
        WeakReference<Context> ctx = new WeakReference<>(context);

        PackageManager packageManager = ctx.get().getPackageManager();
        Intent intent = new Intent(context, activityClass);
        ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo == null || resolveInfo.activityInfo == null) {
            throw new IllegalStateException(
                    "\n******************************************************************************" +
                            "\n* Could not find " + activityName + "," +
                            "                                *\n" +
                            "* please make sure it is registered in AndroidManifest.xml.                  *\n" +
                            "* The Acme Ads SDK(InterstitialAd) was initialized incorrectly.              *\n" +
                            "* Acme publishers should follow the instructions here:                       *\n" +
                            "* https://wiki.example/android/integration-guide/                            *\n"+
                            "******************************************************************************\n");
        }

        if (!hasConfigChange(activityName, resolveInfo.activityInfo.configChanges, ActivityInfo.CONFIG_KEYBOARD,"keyboard")) {
            configErrors++;
        }
        if (!hasConfigChange(activityName, resolveInfo.activityInfo.configChanges, ActivityInfo.CONFIG_KEYBOARD_HIDDEN,"keyboardHidden")) {
            configErrors++;
        }
        if (!hasConfigChange(activityName, resolveInfo.activityInfo.configChanges, ActivityInfo.CONFIG_NAVIGATION,"navigation")) {
            configErrors++;
        }

        if (!hasConfigChange(activityName, resolveInfo.activityInfo.configChanges, ActivityInfo.CONFIG_ORIENTATION,"orientation")) {
            configErrors++;
        }
        if (!hasConfigChange(activityName, resolveInfo.activityInfo.configChanges, ActivityInfo.CONFIG_SCREEN_LAYOUT,"screenLayout")) {
            configErrors++;
        }

        if (!hasConfigChange(activityName, resolveInfo.activityInfo.configChanges, ActivityInfo.CONFIG_UI_MODE,"uiMode")) {
            configErrors++;
        }
        if (!hasConfigChange(activityName, resolveInfo.activityInfo.configChanges, ActivityInfo.CONFIG_SCREEN_SIZE,"screenSize")) {
            configErrors++;
        }
        if (!hasConfigChange(activityName, resolveInfo.activityInfo.configChanges, ActivityInfo.CONFIG_SMALLEST_SCREEN_SIZE,"smallestScreenSize")) {
            configErrors++;
        }

        // The theme must be exactly Theme_Translucent; a different theme resource counts as an
        // error even if it inherits from that one.
        if (resolveInfo.activityInfo.theme != android.R.style.Theme_Translucent) {
            SdkLog.e("ACME", "The android:theme value of the " + activityName + " must include @android:style/Theme.Translucent .");
            configErrors++;
        }

        if (configErrors > 0) {
            throw new IllegalStateException(
                    "\n******************************************************************************" +
                            "\n* The android:configChanges value of the " + activityName+"         *\n" +
                            "* must include \"orientation,keyboardHidden,navigation,keyboard,screenLayout  *\n" +
                            "* ,uiMode,screenSize,smallestScreenSize\"                                     *\n" +
                            "* please make sure it is registered in AndroidManifest.xml.                  *\n" +
                            "* The Acme Ads SDK(InterstitialAd) was initialized incorrectly.              *\n" +
                            "* Acme publishers should follow the instructions here:                       *\n" +
                            "* https://wiki.example/android/integration-guide/                            *\n"+
                            "******************************************************************************\n");
        }
    }
}
