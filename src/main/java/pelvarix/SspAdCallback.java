/*
 * Retrofit callback that turns an ad server response into a VastAd and reports the outcome to a
 * VideoAdView. onResponse reads the body and uses AdUtils.validateFormat to choose JSON (1) or XML
 * (2) parsing. It then asks the view to load the video, reports the impression limit, shows the
 * ad, or reports an error code. Both parsers feed the same currentAd into VastParser, so parsed
 * data builds up in one object across the responses this instance handles.
 */
package pelvarix;

import com.evrerio.ads.VponAdRequest;

import text.StringBuilders;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SspAdCallback implements VideoAdView.VideoLoadListener, Callback<ResponseBody> {

    public VideoAdView listener;
    public VastAd currentAd = new VastAd();

    public SspAdCallback(VideoAdView listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // A response without a body is reported as NETWORK_ERROR.
        ResponseBody body = response.body();
        if (body != null) {
            try {
                String responseStr = body.string();
                VponLog.verbose("SspAdCallback", "responseStr : " + responseStr);

                VastAd ad = null;
                // Any code other than 1, 2 or -99 leaves ad null, which ends in NO_FILL.
                int docType = AdUtils.validateFormat(responseStr);
                VponLog.verbose("SspAdCallback", "docType : " + docType);
                if (docType == 1) {
                    ad = parseJsonAd(responseStr);
                } else if (docType == 2) {
                    ad = parseXmlAd(responseStr);
                } else if (docType == -99) {
                    notifyError(VponAdRequest.VponErrorCode.INTERNAL_ERROR);
                    return;
                }

                if (ad == null) {
                    notifyError(VponAdRequest.VponErrorCode.NO_FILL);
                    return;
                }

                String adId = ad.getAdId();
                // The order matters. An unseen id with fewer than 5 impressions downloads media,
                // and 5 or more reports the limit and NO_FILL. Otherwise the ad loads only if it
                // has a creative, and is NO_FILL without one.
                if (adId != null && !ad.hasImpression(adId) && ad.getImpressionCount() < 5) {
                    // Records the id on currentAd before asking the view to load the video.
                    requestMediaDownload(ad);
                } else if (ad.getImpressionCount() >= 5) {
                    listener.onImpressionLimitReached(ad);
                    notifyError(VponAdRequest.VponErrorCode.NO_FILL);
                } else if (ad.getCreative() != null) {
                    notifyLoaded(ad);
                } else {
                    notifyError(VponAdRequest.VponErrorCode.NO_FILL);
                }

            } catch (IOException | JSONException e) {
                // An unreadable body or malformed JSON is reported as INTERNAL_ERROR.
                notifyError(VponAdRequest.VponErrorCode.INTERNAL_ERROR);
            } finally {
                // Runs on every exit from the try, including the early returns, so the body is
                // closed in each case.
                body.close();
            }
        } else {
            notifyError(VponAdRequest.VponErrorCode.NETWORK_ERROR);
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable error) {
        VponLog.error("SspAdCallback", StringBuilders.of("onFailure(").append(error.getMessage()).append(")").toString());
        notifyError(VponAdRequest.VponErrorCode.NETWORK_ERROR);
    }

    /**
     * A missing status key, or a missing ads key when the status is ok, throws JSONException. Any
     * status other than ok returns null, which becomes NO_FILL.
     */
    public final VastAd parseJsonAd(String responseStr) throws JSONException, IOException {
        JSONObject jsonObj = new JSONObject(responseStr);
        String status = jsonObj.getString("status");
        jsonObj.getString("errorMessage");
        if ("ok".equals(status)) {
            JSONArray adsArray = jsonObj.getJSONArray("ads");
            // An empty ads array returns currentAd unchanged, not null: without a creative it
            // ends in NO_FILL.
            if (adsArray.length() > 0) {
                // Only the first ad's content string is parsed, as VAST, into currentAd.
                VastParser parser = new VastParser(adsArray.getJSONObject(0).getString("content"));
                currentAd = parser.parseVast(currentAd);
            }
        } else {
            return null;
        }
        return currentAd;
    }

    /**
     * The whole response is parsed as VAST into currentAd, which is also the value returned.
     */
    public final VastAd parseXmlAd(String response) throws IOException {
        VastParser parser = new VastParser(response);
        currentAd = parser.parseVast(currentAd);
        return currentAd;
    }

    public void requestMediaDownload(VastAd ad) {
        currentAd.addImpression(ad.getAdId());
        // Passes itself as the load listener, so video loading callbacks come back to this
        // instance.
        listener.loadVideo(ad.getAdId(), this);
    }

    public void notifyError(VponAdRequest.VponErrorCode error) {
        listener.onError(error);
    }

    public void notifyLoaded(VastAd ad) {
        listener.showAd(ad);
    }
}
