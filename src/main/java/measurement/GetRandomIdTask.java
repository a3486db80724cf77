/*
 * Queued task that draws the next long from the client's shared SecureRandom and hands it to the
 * receiver as the answer.
 */
package measurement;

/**
 * Answers a new random id.
 */
public final class GetRandomIdTask implements Runnable
{
    public final MeasurementClient client;
    public final BundleReceiver receiver;

    public GetRandomIdTask(final MeasurementClient client, final BundleReceiver receiver) {
        this.client = client;
        this.receiver = receiver;
    }

    @Override
    public void run() {
        // Any long can come back, negative values and zero included.
        this.receiver.sendValue(this.client.secureRandom.nextLong());
    }
}
