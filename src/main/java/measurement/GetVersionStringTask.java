/*
 * Queued task that looks up the app's own package through the PackageManager and sends its
 * versionName to the receiver.
 */
package measurement;

import android.content.pm.PackageManager;

/**
 * Answers the app's version name; an unknown package answers null.
 */
public final class GetVersionStringTask implements Runnable
{
    public final MeasurementClient client;
    public final BundleReceiver receiver;

    public GetVersionStringTask(final MeasurementClient client, final BundleReceiver receiver) {
        this.client = client;
        this.receiver = receiver;
    }

    @Override
    public void run() {
        String version = null;
        try {
            // Flags 0 asks for the plain PackageInfo; versionName can itself be null when the
            // manifest declares none.
            version = this.client.context.getPackageManager().getPackageInfo(this.client.context.getPackageName(), 0).versionName;
        }
        catch (final PackageManager.NameNotFoundException ex) {
            // answered as null
        }
        // Sent after both the success and the not-found path, so the receiver gets one answer per
        // run.
        this.receiver.sendValue(version);
    }
}
