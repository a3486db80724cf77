// Stand-in for the open-measurement library the SDK calls under obfuscated names: argument and state checks,
// error logging and the clock.
package m;

import android.util.Log;

public class a_2 {

    public static void 龗(Object value, String message) {
        if (value == null) throw new IllegalArgumentException(message);
    }

    public static void 龗(String value, String message) {
        if (value == null || value.isEmpty()) throw new IllegalArgumentException(message);
    }

    public static void 龗(h1.h_2 session) {
        if (session.f) throw new IllegalStateException("AdSession is finished");
    }

    public static void a(h1.h_2 session) {
        if (!session.e) throw new IllegalStateException("AdSession is not started");
        龗(session);
    }

    public static void 龗(String message, Exception error) {
        Log.e("OMID", message, error);
    }

    public static long 龗() {
        return System.currentTimeMillis();
    }
}
