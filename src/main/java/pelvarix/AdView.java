/*
 * Extends the controller contract with what the web ad layer needs: MRAID events pushed into the
 * page, the web view's page events, data-change listeners for the ad, and the ad's rect,
 * readiness, opening and closing. In AbstractAdController the VponWebView serves as the
 * MraidListener.
 */
package pelvarix;

import android.graphics.Rect;
import android.location.Location;
import android.webkit.WebView;

/**
 * The web view client relies on this contract. It supplies the page-event listener and receives
 * the MRAID-injected flag.
 */
public interface AdView extends AdProvider<AdResponse> {
    /**
     * In AbstractAdController each listener is called on every setAdResponse.
     */
    void addDataChangedListener(DataChangedListener dataChangedListener);
    interface DataChangedListener{
    	void onDataChanged(AdResponse ad);
	}

    interface MraidListener {
		void onResize(int width, int height);
		void onReady();
		void onCreateEvent(String description, String start, String end, boolean allDay);
		void onClose();
		/**
		 * AbstractAdController passes viewabilityPercent as the first argument and the measured
		 * visible rect as the second.
		 */
		void onSizeChanged(double density, Rect rect);
        void onExpand();
		void setVideoType(int type);
        void setLocation(Location location);
        void setPlacementType(String placementType);
    }


	/**
	 * Creates the listener that receives page events from the web view client.
	 */
	WebViewListener createWebViewListener();

	/**
	 * onDelayedInjection fires only while the page still counts as loading. onPageStarted and
	 * onPageLoaded are never sent for about:blank.
	 */
	interface WebViewListener {
		/**
		 * Called by the internal {@code WebViewClient}.
		 */
		void onPageLoaded(WebView webView);

		/**
		 * Called by the internal {@code WebViewClient}.
		 */
		void onPageStarted(WebView webView);

		/**
		 * Called when the page is still loading three seconds after it started.
		 */
		void onDelayedInjection(WebView webView);
	}

	/**
	 * label holds the lowercase string form; PORTRAIT gives "portrait".
	 */
	enum Orientation {
        NONE("none"),
		PORTRAIT("portrait"),
		LANDSCAPE("landscape");

        public String label;

        Orientation(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

	/**
	 * Set to true when the web view client serves mraid.js.
	 */
	void setMraidInjected(boolean mraidInjected);

	Rect getAdRect();

	/**
	 * In AbstractAdController this returns the mraid.js injected flag, not whether the page
	 * finished loading.
	 */
	boolean isReady();

	AdResponse getAd();

	void setAdResponse(AdResponse ad);

	/**
	 * In AbstractAdController this counts a click before opening the URL.
	 */
	void open(String url);

	void onClose();

	void performClick();

	/**
	 * The web-ad form of AdCallback, typed on AdResponse and adding no methods.
	 */
	interface DataLoadListener extends AdProvider.AdCallback<AdResponse> {

	}

}
