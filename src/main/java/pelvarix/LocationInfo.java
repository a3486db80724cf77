/*
 * Picks the most recent last-known fix across enabled location providers. It returns null when
 * permissionHelper reports no permission, when the service is missing, or when no provider has a
 * fix. A lazily created singleton keeps the first caller's application context.
 */
package pelvarix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's newest last-known location, or null without a location permission.
 */
public final class LocationInfo {
    public static LocationInfo instance;
    public Context context;
    public PermissionHelper permissionHelper;

    public LocationInfo(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.permissionHelper = new PermissionHelper(this.context);
    }

    public static synchronized LocationInfo getInstance(Context context) {
        if (instance == null) instance = new LocationInfo(context);
        return instance;
    }

    @SuppressLint("MissingPermission")
    public Location getLocation() {
        if (!permissionHelper.hasLocationPermission()) return null;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) return null;
        Location newest = null;
        try {
            // getProviders(true) lists only enabled providers. The fix with the largest getTime
            // wins, and on a tie the earlier provider's fix is kept.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) newest = location;
            }
        } catch (SecurityException e) {
            // A SecurityException in mid-loop is logged, and the newest fix found so far is still
            // returned.
            VponLog.warn("LocationInfo", e.getMessage());
        }
        return newest;
    }
}
