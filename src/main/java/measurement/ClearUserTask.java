/*
 * Does the reset as one task. userId is cleared in both branches, and properties is keyed by
 * origin, so removing one key drops that origin's whole property map.
 */
package measurement;

/**
 * Clears the user id and the properties of the origin, or of every origin when it is null.
 */
public final class ClearUserTask implements Runnable
{
    public final MeasurementClient client;
    public final String origin;

    public ClearUserTask(final MeasurementClient client, final String origin) {
        this.client = client;
        this.origin = origin;
    }

    @Override
    public void run() {
        this.client.userId = null;
        if (this.origin == null) {
            this.client.properties.clear();
        }
        else {
            this.client.properties.remove(this.origin);
        }
    }
}
