package ads.component;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzaho;

/**
 * A connection to the cache service. The connected or failed callback runs on the given looper;
 * a binder without the AssetCacheService interface counts as a failed connection.
 */
public final class CacheServiceClient implements ServiceConnection
{
    public static final ComponentName SERVICE = new ComponentName("com.google.android.gms", "com.google.android.gms.ads.internal.cache.HttpCacheService");
    public final Context context;
    public final Handler handler;
    public final Runnable connectedCallback;
    public final Runnable failedCallback;
    public volatile AssetCacheService service;
    public volatile boolean bound;

    public CacheServiceClient(final Context context, final Looper looper, final CacheConnectedCallback connectedCallback, final CacheConnectionFailedCallback failedCallback) {
        this.context = context;
        this.handler = new Handler(looper);
        this.connectedCallback = connectedCallback;
        this.failedCallback = failedCallback;
    }

    public void checkAvailabilityAndConnect() {
        this.bound = this.context.bindService(new Intent().setComponent(SERVICE), this, Context.BIND_AUTO_CREATE);
        if (!this.bound) {
            this.handler.post(this.failedCallback);
        }
    }

    @Override
    public void onServiceConnected(final ComponentName name, final IBinder binder) {
        this.service = (AssetCacheService) binder.queryLocalInterface(AssetCacheService.DESCRIPTOR);
        this.handler.post(this.service != null ? this.connectedCallback : this.failedCallback);
    }

    @Override
    public void onServiceDisconnected(final ComponentName name) {
        this.service = null;
        this.handler.post(this.failedCallback);
    }

    public ParcelFileDescriptor fetch(final zzaho request) throws RemoteException {
        return this.service.fetch(request);
    }

    public void disconnect() {
        if (this.bound) {
            this.bound = false;
            this.context.unbindService(this);
        }
    }
}
