/*
 * A Context must be passed before any Throwable, because one reported earlier is silently dropped;
 * entries are written under the ads_crash tag.
 */
package support;

import android.content.Context;
import android.os.DropBoxManager;
import android.util.Log;

/**
 * Adds crash reports to DropBox: a Context is remembered, and a Throwable is written as its stack
 * trace through that context's DropBoxManager.
 */
public final class CrashDropBox
{
    public static final String TAG = "ads_crash";
    /**
     * volatile, so a context set on one thread is seen by throwables reported on another; it holds
     * whatever Context is given, even an activity.
     */
    private static volatile Context context;

    private CrashDropBox() {
    }

    public static void addToDropBox(final Object value) {
        if (value instanceof Context) {
            context = (Context) value;
        }
        else if (value instanceof Throwable && context != null) {
            final DropBoxManager dropBox = (DropBoxManager) context.getSystemService(Context.DROPBOX_SERVICE);
            dropBox.addText(TAG, Log.getStackTraceString((Throwable) value));
        }
    }
}
