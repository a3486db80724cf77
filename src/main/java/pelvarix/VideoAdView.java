package pelvarix;

import com.evrerio.view.VponVideoView;

/**
 * The video counterpart of AdView, typed on VastAd instead of AdResponse.
 */
public interface VideoAdView extends AdProvider<VastAd> {

	interface VideoLoadListener extends AdProvider.AdCallback<VastAd> {

	}

	void loadVideo(String url, AdCallback callback);

	void exitFullScreen();

	void destroyAfterFullScreen();

	void enterFullScreen();

	void onImpressionLimitReached(VastAd ad);

	void onVideoStateChanged(VponVideoView videoView, int state);

}
