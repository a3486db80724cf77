/*
 * Removes one named property from the map that propertiesOf gives for the origin; removing a name
 * that is absent changes nothing.
 */
package measurement;

import android.os.Bundle;

public final class ClearPropertyTask implements Runnable
{
    public final MeasurementClient client;
    public final String origin;
    public final String name;
    public final Bundle params;

    public ClearPropertyTask(final MeasurementClient client, final String origin, final String name, final Bundle params) {
        this.client = client;
        this.origin = origin;
        this.name = name;
        this.params = params;
    }

    @Override
    public void run() {
        this.client.propertiesOf(this.origin).remove(this.name);
    }
}
