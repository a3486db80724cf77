/*
 * Queued task that replaces the client's user id; a null id clears it.
 */
package measurement;

public final class SetUserIdTask implements Runnable
{
    public final MeasurementClient client;
    public final String userId;

    public SetUserIdTask(final MeasurementClient client, final String userId) {
        this.client = client;
        this.userId = userId;
    }

    @Override
    public void run() {
        this.client.userId = this.userId;
    }
}
