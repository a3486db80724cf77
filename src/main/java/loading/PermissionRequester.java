/*
 * Asks the activity for permissions, either directly or after LoadingActivity shows its
 * explanation dialog; clicking that dialog's button sends the same request with the same array.
 */
package loading;

import com.alvonor.habingoAD.LoadingActivity;

public class PermissionRequester {
    public LoadingActivity activity;

    public PermissionRequester(LoadingActivity activity) {
        this.activity = activity;
    }

    // Request code 2 is the one LoadingActivity.onRequestPermissionsResult handles.
    public void request(String[] permissions) {
        activity.requestPermissions(permissions, 2);
    }

    public void showRationale(final String[] permissions) {
        LoadingActivity.showPermissionDialog(activity, permissions, (dialog, which) -> request(permissions));
    }
}
