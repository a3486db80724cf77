/*
 * Queued task that writes one typed property into the client's per-origin map, creating the
 * origin's map on first use.
 */
package measurement;

/**
 * Stores a property of an origin, as a Long for whole numbers and a Double for Float and Double,
 * so it can be read back; a null value removes it.
 */
public final class SetPropertyTask implements Runnable
{
    public final MeasurementClient client;
    public final String origin;
    public final String name;
    public final Object value;
    public final boolean fromBinder;

    public SetPropertyTask(final MeasurementClient client, final String origin, final String name, final Object value, final boolean fromBinder) {
        this.client = client;
        this.origin = origin;
        this.name = name;
        this.value = value;
        this.fromBinder = fromBinder;
    }

    @Override
    public void run() {
        // E.g. an Integer 7 becomes Long 7, a Float 1.5f becomes Double 1.5, and a String passes
        // through unchanged.
        Object stored = this.value;
        // Float and Double are checked before the general Number case; otherwise 1.5f would be
        // truncated to 1L.
        if (stored instanceof Float || stored instanceof Double) {
            stored = ((Number) stored).doubleValue();
        }
        else if (stored instanceof Number) {
            stored = ((Number) stored).longValue();
        }
        // Removal also goes through propertiesOf, so clearing a property of a new origin leaves an
        // empty map for it.
        if (stored == null) {
            this.client.propertiesOf(this.origin).remove(this.name);
        }
        else {
            this.client.propertiesOf(this.origin).put(this.name, stored);
        }
    }
}
