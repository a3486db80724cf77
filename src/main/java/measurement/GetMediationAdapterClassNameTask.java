/*
 * Sends client.adapterClassName through sendValue, reading it when the task runs rather than when
 * the task was built.
 */
package measurement;

/**
 * Answers the adapter class name.
 */
public final class GetMediationAdapterClassNameTask implements Runnable
{
    public final MeasurementClient client;
    public final BundleReceiver receiver;

    public GetMediationAdapterClassNameTask(final MeasurementClient client, final BundleReceiver receiver) {
        this.client = client;
        this.receiver = receiver;
    }

    @Override
    public void run() {
        this.receiver.sendValue(this.client.adapterClassName);
    }
}
