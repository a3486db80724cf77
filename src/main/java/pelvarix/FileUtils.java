package pelvarix;

import android.util.Log;

import java.io.File;

/**
 * Helpers for file length and directory creation; both log and return a fallback value instead of
 * throwing on null input.
 */
public class FileUtils {

    /**
     * @param file the target file
     * @return the length of the file. if its length great than {@link Integer#MAX_VALUE} then it would return {@link Integer#MAX_VALUE}
     */
    public static int fileLength(File file) {
        if (file == null) {
            Log.e("Files", "intLength: file == null");
            return 0;
        }
        final long length = file.length();
        // Only lengths below Integer.MAX_VALUE are cast. Anything larger is clamped, so a 3 GB
        // file (3221225472 bytes) reports 2147483647.
        if (length < Integer.MAX_VALUE) return (int) length;
        Log.e("Files", "intLength: length > Integer.MAX_VALUE");
        return Integer.MAX_VALUE;
    }

    /**
     * @param absolutePath Absolute path of the directory to be created
     * @return the file of the created directory, or null if failed
     */
    public static File createDirectory(String absolutePath) {
        if (absolutePath == null) {
            Log.e("Files", "createDirectory: absolutePath IS NULL");
            return null;
        }
        File folder = new File(absolutePath);
        // the directory already exists
        if (folder.exists() && folder.isDirectory()) return folder;
        // create it, or log the failure
        if (folder.mkdirs() && folder.isDirectory()) return folder;
        // Reached when mkdirs fails, or when the path already exists as a regular file.
        Log.e("Files", "createDirectory: create directory failed");
        return null;
    }
}
