/*
 * Lists which of the given permissions the app lacks, so that only those need to be requested.
 */
package permissions;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;

public class PermissionFinder {
    // The permissions not yet granted, in the given order.
    public static ArrayList<String> findUngranted(Context context, String[] permissions) {
        ArrayList<String> ungranted = new ArrayList<>();
        for (String permission : permissions) {
            // Context.checkSelfPermission exists from API 23. Duplicates in the input appear twice
            // in the result, and an empty array gives an empty list.
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                ungranted.add(permission);
            }
        }
        return ungranted;
    }
}
