/*
 * Queued task that answers the constant MeasurementClient.SDK_VERSION through the receiver, so the
 * answer arrives in queue order with the other tasks.
 */
package measurement;

/**
 * Answers the measurement module's version.
 */
public final class GetSdkVersionTask implements Runnable
{
    public final MeasurementClient client;
    public final BundleReceiver receiver;

    public GetSdkVersionTask(final MeasurementClient client, final BundleReceiver receiver) {
        this.client = client;
        this.receiver = receiver;
    }

    @Override
    public void run() {
        // A compile-time constant, so every run answers the same string.
        this.receiver.sendValue(MeasurementClient.SDK_VERSION);
    }
}
