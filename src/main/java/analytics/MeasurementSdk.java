/*
 * Holds one MeasurementClient, set once by the constructor and exposed as a final field.
 */
package analytics;

import measurement.MeasurementClient;

public final class MeasurementSdk
{
    public final MeasurementClient client;

    public MeasurementSdk(final MeasurementClient client) {
        this.client = client;
    }
}
