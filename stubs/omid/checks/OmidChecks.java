// Stand-in for the open-measurement library the SDK calls: argument and state checks, error logging and the clock.
package omid.checks;

import android.util.Log;

import omid.adsession.AdSessionImpl;

public class OmidChecks {

    public static void checkNotNull(Object value, String message) {
        if (value == null) throw new IllegalArgumentException(message);
    }

    public static void checkNotEmpty(String value, String message) {
        if (value == null || value.isEmpty()) throw new IllegalArgumentException(message);
    }

    public static void checkNotFinished(AdSessionImpl session) {
        if (session.finished) throw new IllegalStateException("AdSession is finished");
    }

    // Started and not yet finished.
    public static void checkStarted(AdSessionImpl session) {
        if (!session.started) throw new IllegalStateException("AdSession is not started");
        checkNotFinished(session);
    }

    public static void logError(String message, Exception error) {
        Log.e("OMID", message, error);
    }

    public static long now() {
        return System.currentTimeMillis();
    }
}
