/*
 * Reads the package name when the task runs and hands it to the receiver under BundleReceiver.KEY
 * through sendValue.
 */
package measurement;

/**
 * Answers the app's package name.
 */
public final class GetAppIdTask implements Runnable
{
    public final MeasurementClient client;
    public final BundleReceiver receiver;

    public GetAppIdTask(final MeasurementClient client, final BundleReceiver receiver) {
        this.client = client;
        this.receiver = receiver;
    }

    @Override
    public void run() {
        this.receiver.sendValue(this.client.context.getPackageName());
    }
}
