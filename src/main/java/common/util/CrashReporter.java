package common.util;

import android.content.Context;
import android.util.Log;

import support.PermissionFinder;

/**
 * 負責將 Exception 或 Throwable 回報給 DropBox。
 */
public final class CrashReporter {

    public static boolean reportToDropBox(Context context, Throwable e) {
        // Always returns false, whether or not the DropBox calls throw; any Exception is logged
        // and swallowed.
        try {
            PermissionFinder.addToDropBox((Object) context);
            PermissionFinder.addToDropBox((Object) e);
        } catch (Exception ex) {
            Log.e("CrashUtils", "Error adding exception to DropBox!", ex);
        }
        return false;
    }

}
