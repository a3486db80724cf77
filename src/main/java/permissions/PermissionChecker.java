/*
 * Static wrapper over Activity.shouldShowRequestPermissionRationale, a method that exists from API
 * 23, for deciding whether to explain a permission before requesting it.
 */
package permissions;

import android.app.Activity;

public class PermissionChecker {
    // Asked only of ungranted permissions: true when the user denied one earlier without "don't
    // ask again", so it may still be asked for after a rationale.
    public static boolean shouldShowRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
