package ads.component;

import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzaho;

public final class CacheRequestFunction implements ResultFunction<CacheServiceClient, ParcelFileDescriptor>
{
    public final zzaho request;

    public CacheRequestFunction(final zzaho request) {
        this.request = request;
    }

    @Override
    public ParcelFileDescriptor apply(final CacheServiceClient client) {
        try {
            return client.fetch(this.request);
        }
        catch (final RemoteException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
