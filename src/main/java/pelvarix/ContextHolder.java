/*
 * Static slot holding one Context that any code can read back through get.
 */
package pelvarix;

import android.content.Context;

/**
 * The application context, kept by the first controller for code that has no context at hand.
 */
public final class ContextHolder {
    public static Context context;

    public static Context get() {
        return context;
    }

    public static void set(Context ctx) {
        // Null is ignored, and the application context is kept when one exists, so no activity is
        // held here.
        if (ctx != null) context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }
}
