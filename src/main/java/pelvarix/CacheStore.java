/*
 * Writes a stream to a file in a folder under the app's cache dir and finds it again later. The
 * file name is the SHA-1 of the key, so any key string maps to a fixed-length name.
 */
package pelvarix;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Downloaded files kept in a cache folder, each under the SHA-1 of its key.
 */
public final class CacheStore {
    public File directory;

    public CacheStore(Context context, String dirName) {
        directory = FileUtils.createDirectory(context.getCacheDir() + File.separator + dirName);
    }

    public File getDirectory() {
        return directory;
    }

    public boolean store(String key, InputStream inputStream) {
        OutputStream out = null;
        try {
            // FileOutputStream truncates, so storing the same key again overwrites the earlier
            // file.
            out = new FileOutputStream(new File(directory, Sha1Util.sha1(key)));
            // Copies with no size limit.
            IoUtils.copy(inputStream, out, Long.MAX_VALUE);
            return true;
        } catch (IOException e) {
            VponLog.error("CacheStore", "store failed", e);
            return false;
        } finally {
            // Closes the output stream on both paths; closing the input stream is left to the
            // caller.
            IoUtils.close(out);
        }
    }

    /**
     * The cached file of the key, or null when there is none.
     */
    public File get(String key) {
        // Uses the same hash as store, so only the exact same key finds the file.
        File file = new File(directory, Sha1Util.sha1(key));
        return file.exists() ? file : null;
    }
}
