/*
 * Hands the context and then the throwable to CrashDropBox, logs any exception either call throws
 * instead of passing it on, and returns false in every case.
 */
package common.util;

import android.content.Context;
import android.util.Log;

import support.CrashDropBox;

/**
 * 負責將 Exception 或 Throwable 回報給 DropBox。
 */
public final class CrashReporter {

    public static boolean reportToDropBox(Context context, Throwable e) {
        try {
            CrashDropBox.addToDropBox(context);
            CrashDropBox.addToDropBox(e);
        } catch (Exception ex) {
            Log.e("CrashUtils", "Error adding exception to DropBox!", ex);
        }
        return false;
    }

}
