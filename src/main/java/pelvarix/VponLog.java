/*
 * Thin wrapper over Android logging under one shared tag that prefixes each message with the
 * caller-given class path in brackets. error, info and warn write to the log, while verbose and
 * debug discard their input and return 0.
 */
package pelvarix;

import android.util.Log;

public class VponLog {

    // Verbose output is disabled.
    public static int verbose(String classPath, String message) {
        return 0;
    }

    /**
     * The throwable is discarded as well and nothing is logged.
     */
    public static int verbose(String classPath, String message, Throwable tr) {
        return 0;
    }

	public static int error(String classPath, String message) {
		return Log.e("ADSDK", "[::" + classPath + "::]  " + message);
	}
	
	public static int error(String classPath, String message, Throwable tr) {
		return Log.e("ADSDK", "[::" + classPath + "::]  " + message, tr);
	}
	
	public static int info(String classPath, String message) {
		return Log.i("ADSDK", "[::" + classPath + "::]  " + message);
	}
	
	public static int warn(String classPath, String message, Throwable tr) {
		return Log.w("ADSDK", "[::" + classPath + "::]  " + message, tr);
	}
	
    // Debug output is disabled.
    public static int debug(String classPath, String message) {
        return 0;
    }

	public static int warn(String classPath, String message) {
		return Log.w("ADSDK", "[::" + classPath + "::]  " + message);
	}

}
