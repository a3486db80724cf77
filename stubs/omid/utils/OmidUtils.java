// Stand-in for the open-measurement library the SDK calls: JSON and device helpers.
package omid.utils;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class OmidUtils {
    public static float density = 1f;

    public static void initDensity(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            Log.e("OMID", "JSONException during JSONObject.put for name [" + key + "]", e);
        }
    }
}
