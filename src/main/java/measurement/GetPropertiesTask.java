/*
 * A null prefix matches every name, and a name must pass both tests. With prefix "ga" and
 * includeInternal false, "ga_id" is kept, "x" fails the prefix test and "_ga" fails both. Each
 * kept value is written through putValue.
 */
package measurement;

import android.os.Bundle;

import java.util.Map;

/**
 * Answers a Bundle whose keys are the names of an origin's properties with the prefix; names
 * starting with "_" are internal and only included when asked for.
 */
public final class GetPropertiesTask implements Runnable
{
    public final MeasurementClient client;
    public final String origin;
    public final String prefix;
    public final boolean includeInternal;
    public final BundleReceiver receiver;

    public GetPropertiesTask(final MeasurementClient client, final String origin, final String prefix, final boolean includeInternal, final BundleReceiver receiver) {
        this.client = client;
        this.origin = origin;
        this.prefix = prefix;
        this.includeInternal = includeInternal;
        this.receiver = receiver;
    }

    @Override
    public void run() {
        final Bundle bundle = new Bundle();
        for (final Map.Entry<String, Object> entry : this.client.propertiesOf(this.origin).entrySet()) {
            final String name = entry.getKey();
            if ((this.prefix == null || name.startsWith(this.prefix)) && (this.includeInternal || !name.startsWith("_"))) {
                MeasurementClient.putValue(bundle, name, entry.getValue());
            }
        }
        // Sends exactly once, so an origin with no matches still sends an empty Bundle and the
        // waiter does not run out its timeout.
        this.receiver.send(bundle);
    }
}
