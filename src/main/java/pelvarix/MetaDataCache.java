/*
 * Persists one SplashAdData as a Java-serialized file under the context's files directory, in
 * dirName and fileName, and reads, checks or deletes that same file. save creates the directory
 * and overwrites the file. load deserializes it and returns null on any failure, so callers can
 * treat null as "no cached ad". Every method builds the path through the weakly held Context,
 * which must still be alive when the method is called.
 */
package pelvarix;

import android.content.Context;
import android.util.Log;

import com.evrerio.pojo.SplashAdData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;

public class MetaDataCache implements SplashAdCache {
    /**
     * Held weakly so the cache does not keep the Context alive; once it is cleared, get() returns
     * null and no file path can be built.
     */
    public WeakReference<Context> contextRef;
    public String dirName;
    public String fileName;

    public MetaDataCache(Context context, String dirName, String fileName) {
        this.contextRef = new WeakReference<>(context);
        this.dirName = dirName;
        this.fileName = fileName;
    }

    public void save(SplashAdData splashAdData) {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            // The directory is created first so the stream below can create the file; an existing
            // file is truncated and replaced.
            File cacheRoot = FileUtils.createDirectory(contextRef.get().getFilesDir() + File.separator + dirName);
            File cacheFile = new File(cacheRoot + File.separator + fileName);
            Log.i("MetaDataCache", "[splash-cache] cacheFileLocStr: " + cacheFile.getAbsolutePath());

            fos = new FileOutputStream(cacheFile);
            oos = new ObjectOutputStream(fos);
            // SplashAdData must be Serializable, otherwise writeObject throws an IOException
            // subclass that is only logged, and the file created above may be left partly written.
            oos.writeObject(splashAdData);
        } catch (FileNotFoundException e) {
            Log.e("MetaDataCache", "[splash-cache] create MetaDataCache throw FileNotFoundException", e);
        } catch (IOException ie) {
            Log.e("MetaDataCache", "[splash-cache] create MetaDataCache throw IOException", ie);
        } finally {
            try {
                if (fos != null) fos.close();
                if (oos != null) oos.close();
                Log.i("MetaDataCache", "[splash-cache] --------------END MetaDataCache Schedule--------------");
            } catch (IOException ie) {
                Log.e("MetaDataCache", "[splash-cache] fos.close() && oos.close() throw Exception", ie);
            }
        }
    }

    /**
     * No-op: the file location is fixed by dirName and fileName at construction.
     */
    public void setKey(String key) { }

    /**
     * Returns false when the file is absent or could not be removed; the directory itself is kept.
     */
    public boolean delete() {
        File cacheFile = new File(contextRef.get().getFilesDir() + File.separator + dirName + File.separator + fileName);
        return cacheFile.delete();
    }

    public boolean exists() {
        File cacheFile = new File(contextRef.get().getFilesDir() + File.separator + dirName + File.separator + fileName);
        if (cacheFile.exists()) {
            Log.d("MetaDataCache", "[splash-cache] file exists.");
            return true;
        }
        Log.d("MetaDataCache", "[splash-cache] file doesn't exist.");
        return false;
    }

    public SplashAdData load() {
        FileInputStream fos = null;
        ObjectInputStream oos = null;
        SplashAdData splashAdData = null;
        try {
            File cacheFile = new File(contextRef.get().getFilesDir() + File.separator + dirName + File.separator + fileName);
            fos = new FileInputStream(cacheFile);
            oos = new ObjectInputStream(fos);
            // A missing file, a corrupt stream, an unknown class or a stored object of another
            // type each end in a catch block below, which leaves the result null.
            splashAdData = (SplashAdData) oos.readObject();
        } catch (FileNotFoundException e) {
            Log.e("MetaDataCache", "[splash-cache] read MetaDataCache throw FileNotFoundException" + e.getMessage());
        } catch (Exception e) {
            Log.e("MetaDataCache", "[splash-cache] read MetaDataCache throw Exception", e);
        } finally {
            try {
                if (fos != null) fos.close();
                if (oos != null) oos.close();
            } catch (Exception e) {
                Log.e("MetaDataCache", "[splash-cache] fos.close() && oos.close() throw Exception", e);
            }
        }
        return splashAdData;
    }
}
