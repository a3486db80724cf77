package ads.component;

import android.os.IInterface;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzaho;

/**
 * The cache service's interface: fetch answers a request with a descriptor of the marshalled
 * response (zzahq).
 */
public interface AssetCacheService extends IInterface
{
    String DESCRIPTOR = "ads.component.AssetCacheService";

    ParcelFileDescriptor fetch(final zzaho request) throws RemoteException;
}
