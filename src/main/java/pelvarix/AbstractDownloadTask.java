/*
 * AsyncTask that fetches one item in the background and places it in a cache store. doInBackground
 * opens a stream through the subclass's openStream and copies it into a temporary file in the
 * cache store's directory. It then stores that file under the key passed as the first parameter
 * and deletes the temporary copy. The task's result is whether storing succeeded; any exception is
 * logged and yields false. fetchResponseBody gives subclasses a synchronous HTTP fetch through the
 * shared client, with a user agent built from the weakly held context.
 */
package pelvarix;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import okhttp3.ResponseBody;

/**
 * Abstract base AsyncTask for downloading from a source and copying data to temporary cached file.
 */
public abstract class AbstractDownloadTask extends AsyncTask<Object, Void, Boolean> {

    /**
     * Weak, so the task does not keep the context reachable; get() can return null once the
     * context is gone.
     */
    public final WeakReference<Context> contextRef;
    public final CacheStore cacheStore;

    public AbstractDownloadTask(Context context, CacheStore cacheStore) {
        contextRef = new WeakReference<>(context);
        this.cacheStore = cacheStore;
    }

    public abstract InputStream openStream(Object... params)
            throws IOException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException;

    /**
     * Copies the stream into a temporary file in the cache directory; the file is deleted if copying fails.
     *
     * @param inputStream
     */
    public final File copyToTempFile(InputStream inputStream) throws IOException {
        // With a null suffix the platform appends .tmp to a unique name built from the prefix.
        File tempFile = File.createTempFile("pelvarix-video-tmp", null, cacheStore.getDirectory());
        BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(tempFile));

        try {
            IoUtils.copy(inputStream, outputStream, 70000000L);
        } catch (IOException e) {
            tempFile.delete();
            VponLog.error("AbstractVponDownloadTas", "(for cache) copyInputStreamToTempFile throw IOException:", e);
            throw e;
        } finally {
            // Both streams are closed whether the copy succeeded or threw.
            IoUtils.close(inputStream);
            IoUtils.close(outputStream);
        }

        return tempFile;
    }

    public final boolean storeCachedFile(String key, File tempFile) throws FileNotFoundException {
        boolean ret;
        // With no cache store it returns false and leaves the temporary file in place.
        if (cacheStore == null) {
            ret = false;
        } else {
            BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(tempFile));
            ret = cacheStore.store(key, inputStream);
            IoUtils.close(inputStream);
            // The data is under the key now, or failed to get there: the temporary copy goes.
            tempFile.delete();
        }
        return ret;
    }

    public final ResponseBody fetchResponseBody(String url) throws IOException, NoSuchAlgorithmException, KeyStoreException,
            KeyManagementException {
        RetrofitClient httpClient = RetrofitClient.getInstance(VponWebView.buildUserAgent(contextRef.get()));
        return httpClient.executeSync(url).body();
    }

    @Override
    public Boolean doInBackground(Object... params) {
        boolean ret = false;
        InputStream is = null;
        try {
            is = openStream(params);
            File tempFile = copyToTempFile(is);
            // params[0] must be the cache key String; openStream receives the whole same array.
            ret = storeCachedFile((String) params[0], tempFile);
        } catch (Exception e) {
            // Any failure, including a ClassCastException from a non-String params[0], ends here
            // and the task yields false.
            VponLog.error("AbstractVponDownloadTas", e.getMessage(), e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                    ;
                }
            }

        }

        return Boolean.valueOf(ret);
    }
}
