/*
 * A dialog button handler that opens the system app-details page. The package URI built from the
 * activity's own package name is what selects this app's page rather than another one. The dialog
 * and the button index are not consulted, so any button wired to this listener behaves the same.
 */
package loading;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.alvonor.habingoAD.LoadingActivity;

// Opens the app's settings page, where the user grants the permissions by hand.
public class GoToSettingsListener implements DialogInterface.OnClickListener {
    public LoadingActivity activity;

    public GoToSettingsListener(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }
}
