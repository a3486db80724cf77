/*
 * Drives one native ad. loadNativeAd stores the caller's data object and starts the request.
 * onAdReceived marks the ad ready and, when a loaded listener is set, fills that object from the
 * query string of the response's banner URL and hands it to the listener. setView attaches
 * viewability tracking and click handling to the caller's view. Viewability and the measurement
 * session start from whichever of setView and onAdReceived runs second, because setView checks
 * adReady and onAdReceived checks adView. Clicks open the parsed link, and the first impression
 * fires the parsed third-party tracking URLs once, until resetVariables.
 */
package pelvarix;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.evrerio.ads.VponAdRequest;
import com.evrerio.ads.VponMediaView;
import com.evrerio.ads.VponNativeAd;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>The {@code NativeAdController} handles all the logic of a native ad.
 * It provides {@code onAdReceived} for listener and {@code handleClick} to open the target uri.
 *
 */
public final class NativeAdController extends AbstractAdController {

    /**
     * Every click opens linkUrl through handleClick.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            handleClick();
        }
    };
    /**
     * Created lazily by getAdPresenter and kept afterwards; resetVariables does not clear it.
     */
    public OmEvents adPresenter = null;
    /**
     * Set by the first sendImpression so the tracking URLs go out once; only resetVariables clears
     * it.
     */
    public boolean thirdPartyTrackingSent = false;
    /**
     * Supplied by loadNativeAd and filled in place by parseNativeAdData, which needs it non-null.
     */
    public VponNativeAd.NativeAdData nativeAdData = null;
    /**
     * Taken from the lnk parameter; it keeps its previous value when a response has none.
     */
    public String linkUrl = null;
    /**
     * Appended to by every parseNativeAdData call, and replaced with a fresh list by
     * resetVariables.
     */
    public List<String> thirdPartyTrackingUrls = new ArrayList<>();
    public VponNativeAd.OnNativeAdLoadedListener adLoadedListener = null;

    public NativeAdController(Context context, String adUnitId) {
        super(context, adUnitId);
    }

    /**
     * Copies each non-empty query parameter into nativeAdData; absent or empty parameters leave
     * the existing field untouched.
     */
    public final VponNativeAd.NativeAdData parseNativeAdData(Uri uri) {
        String title = uri.getQueryParameter("title");
        if (title != null && !title.isEmpty()) {
            nativeAdData.setTitle(title);
        }

        String icon_url = uri.getQueryParameter("icon_url");
        String icon_w = uri.getQueryParameter("icon_w");
        String icon_h = uri.getQueryParameter("icon_h");
        if (icon_url != null && !icon_url.isEmpty()) {
            // These defaults apply when a size is absent or not an integer:
            // icon_url=u&icon_w=abc&icon_h=64 gives setIcon(128, 64, u).
            int iconWidth = 128;
            int iconHeight = 128;
            if (icon_w != null && !icon_w.isEmpty()) {
                try {
                    iconWidth = Integer.parseInt(icon_w);
                } catch (Exception e) {
                }
            }
            if (icon_h != null && !icon_h.isEmpty()) {
                try {
                    iconHeight = Integer.parseInt(icon_h);
                } catch (Exception e) {
                }
            }
            nativeAdData.setIcon(iconWidth, iconHeight, icon_url);
        }

        String cover_url = uri.getQueryParameter("cover_url");
        String cover_w = uri.getQueryParameter("cover_w");
        String cover_h = uri.getQueryParameter("cover_h");
        if (cover_url != null && !cover_url.isEmpty()) {
            // The cover size defaults to 1200 by 627, so cover_url=u&cover_w=600 gives
            // setCoverUrl(u), then setCoverImage(600, 627, u).
            int coverWidth = 1200;
            int coverHeight = 627;
            if (cover_w != null && !cover_w.isEmpty()) {
                try {
                    coverWidth = Integer.parseInt(cover_w);
                } catch (Exception e) {
                }
            }
            if (cover_h != null && !cover_h.isEmpty()) {
                try {
                    coverHeight = Integer.parseInt(cover_h);
                } catch (Exception e) {
                }
            }
            nativeAdData.setCoverUrl(cover_url);
            nativeAdData.setCoverImage(coverWidth, coverHeight, cover_url);
        }

        String socialC = uri.getQueryParameter("social_c");
        if (socialC != null && !socialC.isEmpty()) {
            nativeAdData.setSocialContent(socialC);
        }

        String body = uri.getQueryParameter("body");
        if (body != null && !body.isEmpty()) {
            nativeAdData.setBody(body);
        }

        String actionName = uri.getQueryParameter("action_name");
        if (actionName != null && !actionName.isEmpty()) {
            nativeAdData.setCallToAction(actionName);
        }

        String r_s = uri.getQueryParameter("r_s");
        String r_v = uri.getQueryParameter("r_v");
        if (r_s != null && !r_s.isEmpty()) {
            // r_v falls back to r_s: r_s=5&r_v=4.5 gives setRating(4.5, 5.0), r_s=5 alone gives
            // setRating(5.0, 5.0), and r_v without r_s sets nothing. These parses have no try
            // block, so a non-numeric value throws NumberFormatException out of this method.
            String value = r_s;
            if (r_v != null && !r_v.isEmpty()) {
                value = r_v;
            }
            double rating = Double.parseDouble(r_s);
            double ratingValue = Double.parseDouble(value);
            nativeAdData.setRating(ratingValue, rating);
        }

        String lnk = uri.getQueryParameter("lnk");
        if (lnk != null && !lnk.isEmpty()) {
            linkUrl = lnk;
        }

        String thr_track = uri.getQueryParameter("thr_track");
        // thr_track is added without the http prefix check that the numbered parameters get.
        if (thr_track != null && !thr_track.isEmpty()) {
            thirdPartyTrackingUrls.add(thr_track);
        }
        for (int i = 0; i < 10; i++) {
            String track = uri.getQueryParameter("tr" + i);
            if (track != null && !track.isEmpty() && track.toLowerCase().startsWith("http")) {
                thirdPartyTrackingUrls.add(track);
            }
        }
        VponLog.verbose("VponNativeAdController",
                "thirdPartyTrackingUrls.size : " + thirdPartyTrackingUrls.size());

        return nativeAdData;
    }


    @Override
    public void setView(View view) {
        super.setView(view);

        // 1.1 把該View拿去做 Impression percentage
        layoutListener = new ViewabilityObserver(view);

        // 1.2 如果廣告資料已經骨架化則開始計算
        if (adReady) {
            toggleLayoutListener(true);
        } else
            VponLog.warn("VponNativeAdController", "not match condition to check viewability check");

        // 2. 在View被註冊後幫 sub view 加上點擊事件
        bindClickListeners(view);

        // 3. 外部傳近來的 view 就加上一層 click listener
        view.setOnClickListener(clickListener);

        // Registers and starts the measurement session only if it has not started yet, which
        // covers onAdReceived having run before any view was set.
        if (hasAdContent()) {
            OmEvents adPresenter = getAdPresenter();
            if (!adPresenter.isStarted()) {
                adPresenter.registerAdView(view);
                adPresenter.startSession();
            }
        }
    }

    public void setAdLoadedListener(VponNativeAd.OnNativeAdLoadedListener listener) {
        this.adLoadedListener = listener;
    }

    @Override
    public void onAdReceived(AdResponse adResponse) {
        super.onAdReceived(adResponse);
        adReady = true;

        // p.s. 廣告物件骨架化
        notifyAdResult((VponAdRequest.VponErrorCode) null);

        // Parsing happens only when a loaded listener is set and the response has a banner URL;
        // otherwise nativeAdData, linkUrl and the tracking list keep their previous contents.
        if (adLoadedListener != null && adResponse.getBannerUrl() != null) {
            Uri uri = Uri.parse(adResponse.getBannerUrl());
            nativeAdData = parseNativeAdData(uri);
            adLoadedListener.onNativeAdLoaded(nativeAdData);
        }

        // 1.2 在廣告成功回傳後把資訊收集好
        if (adView != null)
            toggleLayoutListener(true);
        else
            VponLog.warn("VponNativeAdController", "not match condition to check viewability check");

        if (hasAdContent()) {
            OmEvents adPresenter = getAdPresenter();
            // A session is created for every received ad, but it is registered and started here
            // only if a view is already set; otherwise setView does that.
            adPresenter.createAdSession();
            // 3. reset 後再放到 View 裡
            if (adView != null) {
                adPresenter.registerAdView(adView);
                adPresenter.startSession();
            }
        }
    }

    public void loadNativeAd(AdRequestOptions optionObject,
                       AdProvider.AdCallback adCallback,
                       VponNativeAd.NativeAdData dataObject) {
        // Stored before loadAd so parseNativeAdData has an object to fill when the response
        // arrives.
        this.nativeAdData = dataObject;

        // load ad
        loadAd(optionObject, adCallback);
    }

    /**
     * Walks the whole view tree depth first. Clickable descendants lose their clickability, except
     * those tagged MEDIAVIEW_WEBVIEW_CLICK or VponMediaView, so their taps reach the listener on
     * the root view, and media view instances get clickListener directly.
     */
    public final void bindClickListeners(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            final int size = viewGroup.getChildCount();
            for (int i = 0 ; i < size ; ++i) {
                View child = viewGroup.getChildAt(i);
                // in order to call our click detector
                // first we must set the children as non clickable
                // then every needed listener
                if (child.isClickable()) {
                    VponLog.debug("VponNativeAdController", "tag : " + child.getTag());
                    if (!"MEDIAVIEW_WEBVIEW_CLICK".equals(child.getTag()) && !"VponMediaView".equals(child.getTag())) {
                        child.setClickable(false);
                    }
                }

                if (child instanceof VponMediaView) {
                    child.setOnClickListener(clickListener);
                }

                if (child instanceof ViewGroup) {
                    // Only ViewGroup children recurse, so the error branch below is reached only
                    // for a non-group root, which then gets no child bindings.
                    bindClickListeners(child);
                }
            }

        } else {
            VponLog.error("VponNativeAdController", "view is not a viewGroup");
        }
    }

    @Override
    public void handleClick() {
        // Base click handling runs before the link is opened; linkUrl is null if no lnk parameter
        // was parsed.
        super.handleClick();

        VponLog.verbose("VponNativeAdController", "linkUrl : " + linkUrl);
        openLink(linkUrl);
    }

    @Override
    public void sendImpression() {
        super.sendImpression();

        // Each URL is requested asynchronously. A TLS setup failure for one URL is logged and the
        // loop moves on, and the flag is set even when some requests failed to start.
        if (!thirdPartyTrackingSent) {
            for (String trackingUrl : thirdPartyTrackingUrls) {
                try {
                    RetrofitClient.getInstance(VponWebView.buildUserAgent(ContextHolder.get()))
                            .requestAsync(trackingUrl, new NetworkCallbacks.ResponseCallback("ThirdPartyTracking", true));
                } catch (NoSuchAlgorithmException | KeyStoreException | KeyManagementException e) {
                    VponLog.error("VponNativeAdController", e.getMessage(), e);
                }
            }
            thirdPartyTrackingSent = true;
        }
    }

    @Override
    public OmEvents getAdPresenter() {
        //  Initial MeasurementAdSession
        if (adPresenter == null) {
            // Created lazily from the first ad of the pod. It needs adResponse with a non-empty
            // pod whose first entry is a Verification.
            adPresenter = new MeasurementAdSession(getContext(), adResponse.getAppDetectionConfig().getAds().get(0));
        }
        return adPresenter;
    }

    @Override
    public void resetVariables() {
        super.resetVariables();
        thirdPartyTrackingSent = false;
        // Replaced with a new empty list; linkUrl and nativeAdData are left as they are.
        thirdPartyTrackingUrls = new ArrayList<>();
    }

    @Override
    public String getFormat() {
        return "na";
    }

    /**
     * Passes exposure updates from the observed view back to the outer controller: the latest
     * percentage goes to viewabilityPercent and the exposure event goes to onVisible.
     */
    public class ViewabilityObserver extends AbsExposureListener {
        /**
         * Constructor.
         *
         * @param targetView the {@link View} to observe.
         */
        public ViewabilityObserver(View targetView) {
            super(targetView);
        }

        @Override
        public void onAdSizeChanged(double percent, Rect boundingBox) {
            VponLog.verbose("VponNativeAdController",
                    "onExposureChanged(" + percent + "/" + (boundingBox != null ? boundingBox.toShortString() : "N/A") + ")");
            viewabilityPercent = percent;
        }

        @Override
        public void onExposed() {
            NativeAdController.this.onVisible();
        }
    }
}
