/*
 * Shared base state for network helpers: a global enabled switch, a weakly held context and a
 * permission helper.
 */
package pelvarix;

import android.content.Context;

import java.lang.ref.WeakReference;

public abstract class NetworkBase {
    /**
     * When true, which is the default, getDeviceId returns an empty string without reading
     * telephony.
     */
    public static boolean enabled = true;
    /**
     * Held weakly so this object does not keep the context alive, and callers dereference it with
     * get() on each use.
     */
    public WeakReference<Context> contextRef;
    public PermissionHelper permissionChecker;
}
