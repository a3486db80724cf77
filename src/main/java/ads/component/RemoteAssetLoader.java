/*
 * Serves an asset request by asking a remote cache service. It connects a fresh
 * CacheServiceClient, sends the request once connected, and waits for a file descriptor within a
 * timeout set by a flag. It then reads a response parcel from that descriptor and builds a
 * NetworkResponse with status, body, headers, not-modified state and network time.
 */
package ads.component;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import com.google.android.gms.ads.internal.zzq;
import com.google.android.gms.internal.ads.zzaho;
import com.google.android.gms.internal.ads.zzahq;
import com.google.android.gms.internal.ads.zzash;

import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import util.AdsUtil;

public final class RemoteAssetLoader implements AssetNetwork {
    /**
     * Volatile because each load replaces it while tasks running on other executors hold this
     * loader.
     */
    public volatile CacheServiceClient client;
    public final Context context;

    @Override
    public final NetworkResponse loadAssets(final Request<?> request) throws RequestError {
        final zzaho cacheRequest = zzaho.fromRequest(request);
        final long startTime = zzq.zzld().currentTimeMillis();
        ParcelFileDescriptor descriptor;
        try {
            final SettableResult future = new SettableResult();
            // Each load creates a new client. Both the connected and the failed callbacks receive
            // the future that the wait below depends on.
            this.client = new CacheServiceClient(this.context, zzq.zzlk().getLooper(), new CacheConnectedCallback(this, future), new CacheConnectionFailedCallback(future));
            this.client.checkAvailabilityAndConnect();
            final AsyncResult transformed = AsyncResults.transform(future, new CacheRequestFunction(cacheRequest), AdExecutors.DEFAULT);
            // The result fails if the flag's timeout, in milliseconds, elapses before the
            // transformed result completes.
            final AsyncResult withTimeout = AdsUtil.withTimeout(transformed, AdsConfig.instance.flagStore.get(Flags.HTTP_ASSETS_CACHE_TIMEOUT_MS).intValue(), TimeUnit.MILLISECONDS, AdExecutors.SCHEDULER);
            // Disconnect runs once the timed result settles, whether it succeeds, fails or times
            // out.
            withTimeout.addListener(new CacheDisconnectTask(this), AdExecutors.DEFAULT);
            descriptor = (ParcelFileDescriptor) withTimeout.get();
        }
        catch (final ExecutionException | InterruptedException ex) {
            // Execution or interrupt failures return null rather than an error.
            return null;
        }
        finally {
            // Runs on every path, so the elapsed time is logged even when null is returned.
            final long elapsed = zzq.zzld().currentTimeMillis() - startTime;
            final StringBuilder sb = new StringBuilder(52);
            sb.append("Http assets remote cache took ");
            sb.append(elapsed);
            sb.append("ms");
            AdsUtil.debug(sb.toString());
        }
        final zzash reader = new zzash(descriptor);
        final zzahq response = reader.read(zzahq.CREATOR);
        if (response == null) {
            return null;
        }
        // A failed response becomes a RequestError carrying its message, while a response with
        // mismatched header name and value counts is dropped as null.
        if (response.failed) {
            throw new RequestError(response.errorMessage);
        }
        if (response.headerNames.length != response.headerValues.length) {
            return null;
        }
        final HashMap<String, String> headers = new HashMap<>();
        // Pairs header names and values by index. If a name repeats, the last value wins.
        for (int i = 0; i < response.headerNames.length; ++i) {
            headers.put(response.headerNames[i], response.headerValues[i]);
        }
        return new NetworkResponse(response.statusCode, response.data, headers, response.notModified, response.networkTimeMs);
    }

    public RemoteAssetLoader(final Context context) {
        this.context = context;
    }
}
