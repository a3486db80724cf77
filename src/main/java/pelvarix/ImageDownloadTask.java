/*
 * Downloads an image stream over HTTP for the download base class and reports the outcome on a
 * callback. openStream takes the URL as its first parameter. onPostExecute picks a callback method
 * from the result and from whether a source and a URL were set beforehand.
 */
package pelvarix;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import okhttp3.ResponseBody;

public class ImageDownloadTask extends AbstractDownloadTask {

    public interface Callback {
        void onImageLoaded(String url, ImageSource source);

        void onLoadComplete();

        void onDownloadFailed();
    }

    public enum ImageSource {
        ONLINE,
        LOCAL
    }

    public ImageSource source;
    public String url;
    public final Callback callback;

    public ImageDownloadTask(Context context, Callback callback, CacheStore memCache) {
        super(context, memCache);
        this.callback = callback;
    }

    @Override
    public InputStream openStream(Object... params) throws IOException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        // Needs a String URL at params[0]. Any other argument type fails the cast.
        String url = (String) params[0];
        ResponseBody body = fetchResponseBody(url);
        // A missing body is turned into an IOException, so it takes the same failure path as a
        // network error.
        if (body == null) throw new IOException("Obtained null response from image url: " + url);
        return body.byteStream();
    }

    @Override
    public void onPostExecute(Boolean success) {
        // A success with both a source and a URL set gives onImageLoaded. A success missing either
        // one gives onLoadComplete. A null callback gets nothing.
        if (success) {
            if (callback != null)
                if (source != null && url != null)
                    callback.onImageLoaded(url, source);
                else callback.onLoadComplete();
        } else {
            if (callback != null)
                callback.onDownloadFailed();
        }
    }

    public void setSource(ImageSource source) {
        this.source = source;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
