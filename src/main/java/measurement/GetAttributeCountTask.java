/*
 * Stores the size of the origin's property map as an int under BundleReceiver.KEY. It uses putInt
 * directly rather than putValue, since the count is always an int and a waiting caller reads it
 * back from the Bundle.
 */
package measurement;

import android.os.Bundle;

/**
 * Answers the number of properties stored for an origin.
 */
public final class GetAttributeCountTask implements Runnable
{
    public final MeasurementClient client;
    public final String origin;
    public final BundleReceiver receiver;

    public GetAttributeCountTask(final MeasurementClient client, final String origin, final BundleReceiver receiver) {
        this.client = client;
        this.origin = origin;
        this.receiver = receiver;
    }

    @Override
    public void run() {
        final Bundle bundle = new Bundle();
        bundle.putInt(BundleReceiver.KEY, this.client.propertiesOf(this.origin).size());
        this.receiver.send(bundle);
    }
}
