/*
 * Queued task that merges the given params into the client's debug params, overwriting keys
 * already present and keeping the others.
 */
package measurement;

import android.os.Bundle;

public final class SetDebugParamsTask implements Runnable
{
    public final MeasurementClient client;
    public final Bundle params;

    public SetDebugParamsTask(final MeasurementClient client, final Bundle params) {
        this.client = client;
        this.params = params;
    }

    @Override
    public void run() {
        this.client.debugParams.putAll(this.params);
    }
}
