// Stand-in for the open-measurement library the SDK calls: the session notifier holding the application context.
package omid.internal;

import android.content.Context;

public class SessionNotifier {
    public static final SessionNotifier instance = new SessionNotifier();
    public Context context;
}
