/*
 * Answers whether this app holds given Android permissions by asking the package manager of a
 * context that is held only weakly. Every query goes through checkPermissions. In strict mode all
 * listed permissions must be granted, and in lenient mode one is enough. Two methods instead add a
 * pair of results into a small bit sum.
 */
package pelvarix;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.ref.WeakReference;

public final class PermissionHelper {
	/**
	 * Held weakly so the helper does not keep the context alive; once it is cleared, every check
	 * reports false.
	 */
	public WeakReference<Context> contextRef;
	
	public PermissionHelper(Context context) {
		this.contextRef = new WeakReference<Context>(context);
	}

	public boolean hasChangeWifiPermission() {
		String permissions[] = {Manifest.permission.CHANGE_WIFI_STATE};
		return checkPermissions(true, permissions);
	}

	public boolean hasNetworkStatePermission() {
		String permissions[] = {Manifest.permission.ACCESS_NETWORK_STATE};
		return checkPermissions(true, permissions);
	}

	public boolean hasPhoneStatePermission() {
		String permissions[] = {Manifest.permission.READ_PHONE_STATE};
		return checkPermissions(true, permissions);
	}

	public boolean hasWifiStatePermission() {
		String permissions[] = {Manifest.permission.ACCESS_WIFI_STATE};
		return checkPermissions(true, permissions);
	}

	/**
	 * Bit sum of 1 for read and 2 for write, so 0 means none, 1 read only, 2 write only and 3
	 * both.
	 */
	public int getStorageLevel() {
		int storageLevel = 0;
		if (checkPermissions(true, Manifest.permission.READ_EXTERNAL_STORAGE)) {
			storageLevel += 1;
		}
		if (checkPermissions(true, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			storageLevel += 2;
		}
		return storageLevel;
	}

	public boolean hasAccountsPermission() {
		return checkPermissions(true, Manifest.permission.GET_ACCOUNTS);
	}

	/**
	 * Same scheme as the storage level: 1 for coarse, 2 for fine, 3 for both.
	 */
	public int getLocationLevel() {
		int locationLevel = 0;
		if (checkPermissions(true, Manifest.permission.ACCESS_COARSE_LOCATION)) {
			locationLevel += 1;
		}
		if (checkPermissions(true, Manifest.permission.ACCESS_FINE_LOCATION)) {
			locationLevel += 2;
		}
		return locationLevel;
	}

	/**
	 * Lenient mode, so either coarse or fine location alone makes this true.
	 */
	public boolean hasLocationPermission() {
		String permissions[] = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
		return checkPermissions(false, permissions);
	}

	// Strict mode needs every permission granted, otherwise one is enough
	public final boolean checkPermissions(boolean isStrict, String... permissions) {
		int granted = 0;
		if (this.contextRef != null && this.contextRef.get() != null) {
			PackageManager packageManager = this.contextRef.get().getPackageManager();
			String packageName = contextRef.get().getPackageName();
			for (String permission : permissions) {
				VponLog.verbose("PermissionHelper", "packageManager.checkPermission(" + permission + ", " + packageName + ") : " + packageManager.checkPermission(permission, packageName));
				if (packageManager.checkPermission(permission, packageName) == PackageManager.PERMISSION_GRANTED) {
					granted++;
				}
			}
			int permissionLength = permissions.length;
			VponLog.verbose("PermissionHelper", "grantedCounts : " + granted);
			VponLog.verbose("PermissionHelper", "permissionLength : " + permissionLength);
			if (granted > 0 && !isStrict) {
				return true;
			}
			// With an empty list, granted and length are both 0, so this returns true in either
			// mode.
			if (granted == permissionLength) {
				return true;
			}
		}
		return false;
	}
}
