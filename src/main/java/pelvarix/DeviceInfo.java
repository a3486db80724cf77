/*
 * Reads display metrics and orientation from the resources of an application context held by a
 * lazily created singleton. getScreenSize turns the pixel size into dp.
 */
package pelvarix;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * Display facts of the device: metrics, orientation and the screen size in dp.
 */
public final class DeviceInfo {
    public static DeviceInfo instance;
    public Context context;

    public DeviceInfo(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Only the first call's context is used; once the instance exists, later arguments are
     * ignored.
     */
    public static synchronized DeviceInfo getInstance(Context context) {
        if (instance == null) instance = new DeviceInfo(context);
        return instance;
    }

    public DisplayMetrics getDisplayMetrics() {
        return context.getResources().getDisplayMetrics();
    }

    public int getOrientation() {
        return context.getResources().getConfiguration().orientation;
    }

    public Point getScreenSize() {
        DisplayMetrics metrics = getDisplayMetrics();
        // Pixels are divided by density and rounded, so 1080×1920 at density 2.625 gives 411×731.
        return new Point(Math.round(metrics.widthPixels / metrics.density), Math.round(metrics.heightPixels / metrics.density));
    }
}
