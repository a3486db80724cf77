// Stand-in for the open-measurement library the SDK calls: the lifecycle state holding the application context.
package omid.internal;

import android.content.Context;

public class LifecycleState {
    public static final LifecycleState instance = new LifecycleState();
    public Context context;
}
