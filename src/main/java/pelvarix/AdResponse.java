/*
 * Holds one parsed ad response: the refresh interval, the banner, impression and click URLs, and
 * the app-detection settings. Setting the banner URL also reads its "om" query parameter as JSON
 * and turns it into an AdPod, so the measurement config always follows the latest banner URL.
 * hasVideoDetection then reads that AdPod. The block list is a synchronized list, which makes
 * single adds and reads thread-safe, though iterating over it still needs a lock.
 */
package pelvarix;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdResponse {

    public int refreshInterval;
    public String bannerUrl;

    public String impressionUrl;
    public String clickUrl;

    public String type;
    
    public boolean appDetectionSwitch;
    public String appDetectionUrl;
    public String appDetectionMethod;
    public AdPod appDetectionConfig;
    public AdView.Orientation adFormat = AdView.Orientation.NONE;
    public boolean skippable = false;

    public List<String> getAppDetectionBlockList() {
        return appDetectionBlockList;
    }

    public void addAppDetectionBlockList(String appDetectionBlockList) {
        // Null or empty input adds nothing. Otherwise split(";") drops trailing empty pieces, so
        // "a;b;" adds "a" and "b", but ";a" adds "" and "a". Duplicates are kept.
        if (appDetectionBlockList == null || appDetectionBlockList.isEmpty()) return;
        String[] arrBlockList = appDetectionBlockList.split(";");
        Collections.addAll(this.appDetectionBlockList, arrBlockList);
    }

    /**
     * Field initializers run at construction no matter where they appear in the class, so the list
     * exists before addAppDetectionBlockList can be called.
     */
    public List<String> appDetectionBlockList = Collections.synchronizedList(new ArrayList<String>());

    public void setType(String type) {
        this.type = type;
    }

    public void setRefreshInterval(int refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
        // Parses the "om" query parameter of the new URL, so the URL and the config stay in step.
        applyQueryConfig();
    }

    public void setImpressionUrl(String impressionUrl) {
        this.impressionUrl = impressionUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setAppDetectionUrl(String appDetectionUrl){
        this.appDetectionUrl = appDetectionUrl;
    }

    public void setSkippable(boolean skippable){
        this.skippable = skippable;
    }

    public void setAppDetectionConfig(AdPod appDetectionConfig) {
        this.appDetectionConfig = appDetectionConfig;
    }

    public void setAdFormat(AdView.Orientation adFormat) {
        this.adFormat = adFormat;
    }

    public void setAppDetectionSwitch(boolean appDetectionSwitch) {
        this.appDetectionSwitch = appDetectionSwitch;
    }

    public void setAppDetectionMethod(String method) {
        this.appDetectionMethod = method;
    }

    /**
     * Expects JSON such as {"t":"v","v":[{"u":["x"],"k":"key","p":"params"}]}, with one
     * Verification for each element of "v". Any JSONException, such as a missing key, drops the
     * whole result and returns null.
     */
    public final AdPod parseAppDetectionConfig(String jsonString) {
        ArrayList<Verification> verificationList = new ArrayList<>();
        JSONObject rootObject;
        AdPod adPod = null;
        try {
            rootObject = new JSONObject(jsonString);
            String type = rootObject.getString("t");
            JSONArray verifications = rootObject.getJSONArray("v");
            int length = verifications.length();
            for (int i = 0; i < length; i++) {
                JSONObject object = verifications.getJSONObject(i);
                JSONArray arrURL = object.getJSONArray("u");
                ArrayList<String> url = new ArrayList<>();
                for (int j = 0; j < arrURL.length(); j++)
                    url.add(arrURL.getString(j));
                String vendorKey = "";
                String parameters = "";
                // When the type is "d", the "k" and "p" keys are not read, and the vendor key and
                // parameters stay empty strings.
                if (!("d".equals(type))) {
                    vendorKey = object.getString("k");
                    parameters = object.getString("p");
                }
                Verification verification = new Verification(vendorKey, parameters, url);
                verificationList.add(verification);
            }
            adPod = new AdPod(type, verificationList);
        } catch (JSONException e) {
        }
        return adPod;
    }

    public int getRefreshInterval() {
        return refreshInterval;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getType() {
        return type;
    }

    public String getAppDetectionUrl() {
        return appDetectionUrl;
    }

    public boolean isSkippable() {
        return skippable;
    }

    public AdPod getAppDetectionConfig(){
        return  appDetectionConfig;
    }

    public boolean isAppDetectionSwitch() {
        return appDetectionSwitch;
    }

    public AdView.Orientation getAdFormat() {
        return adFormat;
    }

    public final void applyQueryConfig() {
        // A null or empty URL leaves the current config untouched.
        if (bannerUrl == null || bannerUrl.isEmpty()) return;
        final Uri uri = Uri.parse(bannerUrl);
        String jsonAppDetectionConfig = uri.getQueryParameter("om");
        if (jsonAppDetectionConfig != null && !jsonAppDetectionConfig.isEmpty()) {
            // A parse failure passes null here, which replaces any config held before.
            setAppDetectionConfig(parseAppDetectionConfig(jsonAppDetectionConfig));
        }
    }

    public boolean isImpressionUrlEmpty() {
        return impressionUrl == null || impressionUrl.isEmpty();
    }

    public boolean hasVideoDetection() {
        AdPod config = getAppDetectionConfig();
        if (config == null) return false;
        // Compares the pod id of the config against "dv" and "v". Any other id, or no config at
        // all, means no video detection.
        String appDetectionConfig = getAppDetectionConfig().getPodId();
        return "dv".equals(appDetectionConfig) || "v".equals(appDetectionConfig);
    }

    @Override
    public String toString() {
        // Leaves out type, clickUrl's siblings such as skippable, adFormat and the config object,
        // so the log shows only these fields.
        return "refreshInterval : " + refreshInterval
                + "|bannerUrl : " + bannerUrl
                + "|impressionUrl : " + impressionUrl
                + "|clickUrl : " + clickUrl
                + "|appDetectionSwitch : " + appDetectionSwitch
                + "|appDetectionUrl : " + appDetectionUrl
                + "|appDetectionMeth : " + appDetectionMethod
                + "|appDetectionBlockList : " + appDetectionBlockList
                ;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getImpressionUrl() {
        return impressionUrl;
    }
}
