/*
 * Static entry points that create ad controllers and forward calls to them through the AdProvider
 * type. Each forwarding method casts its provider to the concrete controller it needs, so a
 * provider of another kind throws ClassCastException. createControllerByType maps two type strings
 * to new interstitial or native controllers and returns null for any other string.
 * createController delegates to AbsVponAdController.takeController.
 */
package pelvarix;

import android.content.Context;
import android.view.ViewGroup;

import com.evrerio.ads.VponBanner;
import com.evrerio.ads.VponInReadAd;
import com.evrerio.ads.VponNativeAd;
import com.evrerio.ads.VponSplashAd;
import com.evrerio.pojo.SplashAdData;
import com.evrerio.view.VponVideoView;

public class AdViewFactory {

	/**
	 * Both fullscreen toggles require an InterstitialController and pass true or false to
	 * showInterstitialAd.
	 */
	public static void enableFullscreen(AdProvider provider) {
		InterstitialController controller = (InterstitialController) provider;
		controller.showInterstitialAd(true);
	}

	public static void disableFullscreen(AdProvider provider) {
		InterstitialController controller = (InterstitialController) provider;
		controller.showInterstitialAd(false);
	}

	public static AdView createBannerAdapter(VponBanner banner) {
		return new BannerController(banner);
	}

	public static VideoAdView createInReadAdapter(VponInReadAd inReadAd) {
		return new InReadAdController(inReadAd);
	}

	public static AdProvider createSplashController(Context context, String placement, ViewGroup container, int type) {
		return new SplashAdController(context, placement, container, type);
	}

	public static AdProvider createController(String placementType) {
		return AbsVponAdController.takeController(placementType);
	}

	public static AdProvider createControllerByType(String type, Context activity, String accessKey) {
		byte typeId = -1;
		// Switches on the hash first and then confirms with equals, because different strings can
		// share a hash. typeId stays -1 when neither string matches, and a null type throws
		// NullPointerException here.
		switch (type.hashCode()) {
		case 691453689: // "_vpon_ctrl_interstitial"
			if (type.equals("_vpon_ctrl_interstitial")) {
				typeId = 0;
			}
			break;
		case 9094564: // "_vpon_ctrl_native"
			if (type.equals("_vpon_ctrl_native")) {
				typeId = 1;
			}
			break;
		}

		AdProvider controller = null;

		// typeId -1 matches no case, so the method returns null for an unknown type.
		switch (typeId) {
		case 0:
			controller = new InterstitialController(activity, accessKey);
			break;
		case 1:
			controller = new NativeAdController(activity, accessKey);
			break;
		}

		return controller;
	}

	/**
	 * In-read helpers require an InReadAdController.
	 */
	public static VideoStateDispatcher getInReadVideoListener(AdProvider provider) {
		InReadAdController controller = (InReadAdController) provider;
		return controller.getVideoListener();
	}

	public static VponVideoView getInReadVideoView(AdProvider provider) {
		InReadAdController controller = (InReadAdController) provider;
		return controller.createFullScreenVideoView();
	}

	/**
	 * Splash helpers require a SplashAdController.
	 */
	public static int getRemainingSeconds(AdProvider controller) {
		SplashAdController splashController = (SplashAdController) controller;
		return splashController.getRemainingSeconds();
	}

	public static void setInReadEnabled(AdProvider provider, boolean enabled) {
		InReadAdController inReadController = (InReadAdController) provider;
		inReadController.setInReadEnabled(enabled);
	}

	/**
	 * Native helpers require a NativeAdController.
	 */
	public static void setNativeAdListener(AdProvider provider, VponNativeAd.OnNativeAdLoadedListener l) {
		NativeAdController controller = (NativeAdController) provider;
		controller.setAdLoadedListener(l);
	}

	public static void setRemainingSeconds(AdProvider controller, int secs) {
		SplashAdController splashController = (SplashAdController) controller;
		splashController.setRemainingSeconds(secs);
	}

	public static void setSplashAdListener(AdProvider controller, VponSplashAd.SplashAdListener l) {
		SplashAdController splashController = (SplashAdController) controller;
		splashController.setSplashAdListener(l);
	}

	public static void setVideoUrl(AdProvider controller, String uri) {
		SplashAdController splashController = (SplashAdController) controller;
		splashController.setVideoUrl(uri);
	}

	/**
	 * Forwards to loadNativeAd with the options, callback and ad data unchanged.
	 */
	public static void showNativeAd(AdProvider provider, AdRequestOptions requestOptions, AdProvider.AdCallback callback, VponNativeAd.NativeAdData adData) {
		NativeAdController controller = (NativeAdController) provider;
		controller.loadNativeAd(requestOptions, callback, adData);
	}

	/**
	 * Forwards every argument unchanged to the splash controller's showSplashAd.
	 */
	public static void showSplashAd(AdProvider controller, AdRequestOptions requestOptions, AdProvider.AdCallback callback, SplashAdData data, boolean fullscreen) {
		SplashAdController splashController = (SplashAdController) controller;
		splashController.showSplashAd(requestOptions, callback, data, fullscreen);
	}
}
