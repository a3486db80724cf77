/*
 * Drives an ad WebView. It tracks whether a page is still loading so it can tell the ad view's
 * listener about page start, load finish or a three-second stall, and it intercepts requests for
 * mraid.js. For those it answers with the MRAID script, followed by the open measurement script
 * when the ad has an app detection config, both taken from ResourcesHelper. Two request hooks
 * split the work by API level so that only one of them handles a request.
 */
package pelvarix;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class VponWebViewClient extends WebViewClient {

    public AdView adView;
    /**
     * loading and delayDone are shared between the page callbacks and the delayed check; delayDone
     * records that the stall notice fired, so onPageLoaded is then skipped for that load.
     */
    public boolean loading = true;
    public boolean delayDone = false;
    public AdView.WebViewListener webViewListener;
    public Runnable delayedCheck;

    public VponWebViewClient(AdView adView) {
        this.adView = adView;
        this.webViewListener = adView.createWebViewListener();
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        VponLog.verbose("VponWebViewClient", "onLoadResource(" + url + ")");
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        VponLog.verbose("VponWebViewClient", "onPageFinished(" + url + ") invoked!!");
        super.onPageFinished(view, url);
        // Cleared before the listener call so that a still-pending delayed check finds the page
        // done and does nothing.
        loading = false;
        if (!"about:blank".equals(url) && !delayDone) {
            webViewListener.onPageLoaded(view);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        VponLog.verbose("VponWebViewClient", "onPageStarted(" + url + ") invoked!!");
        super.onPageStarted(view, url, favicon);
        // about:blank loads are not reported, but they still reset the flags and schedule a check.
        if (!"about:blank".equals(url)) {
            webViewListener.onPageStarted(view);
        }
        loading = true;
        delayDone = false;
        // Notify the listener if the page is still loading after three seconds. An earlier load's
        // pending check is dropped, so only this load's check runs.
        view.removeCallbacks(delayedCheck);
        view.postDelayed(delayedCheck = new Runnable() {
            @Override
            public void run() {
                if (loading) {
                    webViewListener.onDelayedInjection(view);
                    delayDone = true;
                }
            }
        }, 3000);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Uri uri;
            if (request.getUrl() != null && request.getUrl().getLastPathSegment() != null) {
                uri = request.getUrl();
                // A null result, as for any name other than mraid.js, lets the WebView load the
                // request itself.
                return interceptResource(uri.getLastPathSegment());
            }
            return super.shouldInterceptRequest(view, request);
        }
        return null;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Only older platforms use this URL-based hook; on Lollipop and later it returns null and
        // the request-based hook above does the work.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

            // Only the last path segment is matched against the script name
            Uri uri = Uri.parse(url);

            if (uri != null) {
                WebResourceResponse response = interceptResource(uri.getLastPathSegment());
                if (response != null) {
                    return response;
                }
            }
            return super.shouldInterceptRequest(view, url);
        }
        return null;
    }

    public final WebResourceResponse interceptResource(String resourceName) {
        VponLog.verbose("VponWebViewClient", ">>>>>>> shouldInterceptRequest " + resourceName);
        if ("mraid.js".equals(resourceName)) {
            VponLog.verbose("VponWebViewClient", "include mraid.js");
            // The flag is set before the script is built, so it stays set even if building fails
            // and null is returned.
            adView.setMraidInjected(true);
            try {
                return new WebResourceResponse("text/html", "UTF-8", buildScriptStream());
            } catch (IOException ex) {
                return null;
            }
        }
        return null;
    }


    /**
     * getMraidJs may download over the network here, so building the stream can block the calling
     * thread.
     */
    public final ByteArrayInputStream buildScriptStream() throws IOException {
        InputStream mraidJsStream = null;
        InputStream omJsStream = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ResourcesHelper resourcesHelper = new ResourcesHelper(this.adView.getContext());

            // Mraid js
            mraidJsStream = new ByteArrayInputStream(resourcesHelper.getMraidJs().getBytes());
            byte[] buffer = new byte[1024];
            int length;
            // Copies in 1024-byte chunks until read returns -1; the open measurement script is
            // then appended directly after it with no separator.
            while ((length = mraidJsStream.read(buffer)) > -1) {
                baos.write(buffer, 0, length);
            }
            baos.flush();

            // Append the open measurement js when the ad carries its config
            AdResponse ad = adView.getAd();
            if (ad != null && ad.getAppDetectionConfig() != null) {
                omJsStream = new ByteArrayInputStream(resourcesHelper.getOpenMeasurementJs().getBytes());
                while ((length = omJsStream.read(buffer)) > -1) {
                    baos.write(buffer, 0, length);
                }
                baos.flush();
            }

            return new ByteArrayInputStream(baos.toByteArray());
        } catch (IOException ex) {
            VponLog.error("VponWebViewClient", ex.getMessage(), ex);
            // Logged and rethrown; the finally block still closes all three streams.
            throw ex;
        } finally {

            try {
                baos.close();
            } catch (IOException ignored) {
            }
            if (mraidJsStream != null) {
                try {
                    mraidJsStream.close();
                } catch (IOException ignored) {
                }
            }
            if (omJsStream != null) {
                try {
                    omJsStream.close();
                } catch (IOException ignored) {
                }
            }

        }
    }
}
