/*
 * Filters an origin's properties by name prefix, where null matches all, and builds an ArrayList
 * of small Bundles, each holding the origin, the name and a value written by putValue. The list
 * goes under BundleReceiver.KEY in one Bundle that is sent once. Unlike GetPropertiesTask, no
 * internal-name filter applies, so names starting with "_" are included.
 */
package measurement;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Map;

/**
 * Answers one Bundle (origin, name, value) per property of an origin whose name has the prefix.
 */
public final class GetPropertyListTask implements Runnable
{
    public final MeasurementClient client;
    public final String origin;
    public final String prefix;
    public final BundleReceiver receiver;

    public GetPropertyListTask(final MeasurementClient client, final String origin, final String prefix, final BundleReceiver receiver) {
        this.client = client;
        this.origin = origin;
        this.prefix = prefix;
        this.receiver = receiver;
    }

    @Override
    public void run() {
        final ArrayList<Bundle> list = new ArrayList<>();
        for (final Map.Entry<String, Object> entry : this.client.propertiesOf(this.origin).entrySet()) {
            if (this.prefix == null || entry.getKey().startsWith(this.prefix)) {
                final Bundle property = new Bundle();
                property.putString("origin", this.origin);
                property.putString("name", entry.getKey());
                MeasurementClient.putValue(property, "value", entry.getValue());
                list.add(property);
            }
        }
        final Bundle bundle = new Bundle();
        // Sent even when empty, so the waiter gets an empty list instead of null.
        bundle.putParcelableArrayList(BundleReceiver.KEY, list);
        this.receiver.send(bundle);
    }
}
