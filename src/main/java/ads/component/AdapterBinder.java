/*
 * Binder service that forwards measurement calls to a MeasurementClient. Setters build a task and
 * post it to the client's executor without waiting. Getters post a task paired with a
 * BundleReceiver and block the binder thread until the receiver yields or its limit passes, then
 * fill in a default where the result is missing. Consent calls go straight to updateConsent, and
 * the boolean argument is the only difference between setConsent and getConsent.
 */
package ads.component;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import analytics.MeasurementSdk;
import dynamic.WrappedObject;
import dynamic.WrappedObjects;
import measurement.BundleReceiver;
import measurement.ClearPropertyTask;
import measurement.ClearUserTask;
import measurement.GetAppIdTask;
import measurement.GetAttributeCountTask;
import measurement.GetMediationAdapterClassNameTask;
import measurement.GetPropertiesTask;
import measurement.GetPropertyListTask;
import measurement.GetRandomIdTask;
import measurement.GetSdkVersionTask;
import measurement.GetVersionStringTask;
import measurement.LogEventTask;
import measurement.MeasurementClient;
import measurement.SetCurrentScreenTask;
import measurement.SetDebugParamsTask;
import measurement.SetPropertyTask;
import measurement.SetUserIdTask;

public final class AdapterBinder extends AdapterBinderStub
{
    /**
     * Source of the client. It is read again on every call, so a replaced client is picked up.
     */
    public final MeasurementSdk sdk;
    
    public AdapterBinder(final MeasurementSdk sdk) {
        this.sdk = sdk;
    }
    
    @Override
    public final String getAdUnitId() throws RemoteException {
        // Reads the client without the null check the other methods use, so a null client surfaces
        // as a plain NullPointerException from the field access.
        return this.sdk.client.adUnitId;
    }
    
    @Override
    public final String getMediationAdapterClassName() throws RemoteException {
        final MeasurementClient client = this.sdk.client;
        if (client == null) {
            // Throwing null raises NullPointerException, the same outcome as dereferencing the
            // missing client.
            throw null;
        }
        final BundleReceiver receiver = new BundleReceiver();
        final GetMediationAdapterClassNameTask task = new GetMediationAdapterClassNameTask(client, receiver);
        client.executor.execute(task);
        // Blocks the caller until the task answers or the limit of 500 passes. The other string
        // getters use the same limit, except getSdkVersion.
        return receiver.getString(500L);
    }
    
    @Override
    public final String getVersionString() throws RemoteException {
        final MeasurementClient client = this.sdk.client;
        if (client == null) {
            throw null;
        }
        final BundleReceiver receiver = new BundleReceiver();
        final GetVersionStringTask task = new GetVersionStringTask(client, receiver);
        client.executor.execute(task);
        return receiver.getString(500L);
    }
    
    @Override
    public final void logEvent(final String origin, final String name, final Bundle params) throws RemoteException {
        final MeasurementClient client = this.sdk.client;
        if (client == null) {
            throw null;
        }
        // Fire and forget: the call returns as soon as the task is queued.
        final LogEventTask task = new LogEventTask(client, null, origin, name, params, true, true);
        client.executor.execute(task);
    }
    
    @Override
    public final void setConsent(final Bundle bundle) throws RemoteException {
        // Passes false to updateConsent and discards what it returns. getConsent passes true and
        // returns the bundle.
        this.sdk.client.updateConsent(bundle, false);
    }
    
    @Override
    public final void setDebugParams(final Bundle bundle) throws RemoteException {
        final MeasurementClient client = this.sdk.client;
        if (client == null) {
            throw null;
        }
        final SetDebugParamsTask task = new SetDebugParamsTask(client, bundle);
        client.executor.execute(task);
    }
    
    @Override
    public final Bundle getConsent(final Bundle bundle) throws RemoteException {
        return this.sdk.client.updateConsent(bundle, true);
    }
    
    @Override
    public final void setUserId(final String userId) throws RemoteException {
        final MeasurementClient client = this.sdk.client;
        if (client == null) {
            throw null;
        }
        final SetUserIdTask task = new SetUserIdTask(client, userId);
        client.executor.execute(task);
    }
    
    @Override
    public final String getSdkVersion() throws RemoteException {
        final MeasurementClient client = this.sdk.client;
        if (client == null) {
            throw null;
        }
        final BundleReceiver receiver = new BundleReceiver();
        final GetSdkVersionTask task = new GetSdkVersionTask(client, receiver);
        client.executor.execute(task);
        // Uses a limit of 50, a tenth of the limit used by the other string getters.
        return receiver.getString(50L);
    }
    
    @Override
    public final void clearUser(final String origin) throws RemoteException {
        final MeasurementClient client = this.sdk.client;
        if (client == null) {
            throw null;
        }
        final ClearUserTask task = new ClearUserTask(client, origin);
        client.executor.execute(task);
    }
    
    @Override
    public final int getAttributeCount(final String origin) throws RemoteException {
        final MeasurementClient client = this.sdk.client;
        if (client == null) {
            throw null;
        }
        final BundleReceiver receiver = new BundleReceiver();
        final GetAttributeCountTask task = new GetAttributeCountTask(client, origin, receiver);
        client.executor.execute(task);
        // Waits with a limit of 10000, the longest here. When extract finds no Integer, 25 is
        // returned instead.
        final Integer count = BundleReceiver.extract(receiver.getBundle(10000L), Integer.class);
        return count == null ? 25 : count.intValue();
    }
    
    @Override
    public final long getRandomId() throws RemoteException {
        final MeasurementClient client = this.sdk.client;
        if (client == null) {
            throw null;
        }
        final BundleReceiver receiver = new BundleReceiver();
        final GetRandomIdTask task = new GetRandomIdTask(client, receiver);
        client.executor.execute(task);
        final Long id = BundleReceiver.extract(receiver.getBundle(500L), Long.class);
        // Fallback when no Long arrives: a Random seeded with nanoTime XOR the client clock's
        // current millis, plus the pre-incremented idCounter. If idCounter was 4, it becomes 5 and
        // 5 is added to nextLong. The sum may wrap around in long arithmetic.
        return id == null ? new Random(System.nanoTime() ^ client.clock.currentTimeMillis()).nextLong() + ++client.idCounter : id.longValue();
    }
    
    @Override
    public final String getAppId() throws RemoteException {
        final MeasurementClient client = this.sdk.client;
        if (client == null) {
            throw null;
        }
        final BundleReceiver receiver = new BundleReceiver();
        final GetAppIdTask task = new GetAppIdTask(client, receiver);
        client.executor.execute(task);
        return receiver.getString(500L);
    }
    
    @Override
    public final void clearProperty(final String origin, final String name, final Bundle params) throws RemoteException {
        final MeasurementClient client = this.sdk.client;
        if (client == null) {
            throw null;
        }
        final ClearPropertyTask task = new ClearPropertyTask(client, origin, name, params);
        client.executor.execute(task);
    }
    
    @Override
    public final List getPropertyList(final String origin, final String prefix) throws RemoteException {
        final MeasurementClient client = this.sdk.client;
        if (client == null) {
            throw null;
        }
        final BundleReceiver receiver = new BundleReceiver();
        final GetPropertyListTask task = new GetPropertyListTask(client, origin, prefix, receiver);
        client.executor.execute(task);
        // A missing list becomes an immutable empty list, so callers never receive null.
        final List list = BundleReceiver.extract(receiver.getBundle(5000L), List.class);
        return list == null ? Collections.emptyList() : list;
    }
    
    @Override
    public final Map getProperties(final String origin, final String prefix, final boolean includeInternal) throws RemoteException {
        final MeasurementClient client = this.sdk.client;
        if (client == null) {
            throw null;
        }
        final BundleReceiver receiver = new BundleReceiver();
        final GetPropertiesTask task = new GetPropertiesTask(client, origin, prefix, includeInternal, receiver);
        client.executor.execute(task);
        final Bundle bundle = receiver.getBundle(5000L);
        Map map;
        // A null or empty bundle yields an immutable empty map. Otherwise the result is a HashMap
        // sized to the bundle.
        if (bundle != null && bundle.size() != 0) {
            final HashMap hashMap = new HashMap<>(bundle.size());
            map = hashMap;
            // For a bundle holding a=1L, b=true and c="x", the resulting map is a=1 and c=x.
            for (final String key : bundle.keySet()) {
                final Object value = bundle.get(key);
                // only doubles, longs and strings are passed on
                if (!(value instanceof Double) && !(value instanceof Long) && !(value instanceof String)) {
                    continue;
                }
                hashMap.put(key, value);
            }
        }
        else {
            map = Collections.emptyMap();
        }
        return map;
    }
    
    @Override
    public final void setProperty(final String origin, final String name, final WrappedObject wrappedObject) throws RemoteException {
        // Unwraps before the client check. A null wrappedObject gives the task a null value.
        final Object value = (wrappedObject != null) ? WrappedObjects.unwrap(wrappedObject) : null;
        final MeasurementClient client = this.sdk.client;
        if (client == null) {
            throw null;
        }
        final SetPropertyTask task = new SetPropertyTask(client, origin, name, value, true);
        client.executor.execute(task);
    }
    
    @Override
    public final void setCurrentScreen(final WrappedObject wrappedObject, final String screenName, final String screenClass) throws RemoteException {
        // The unwrapped object must be an Activity, or the cast throws before any task is queued.
        final Activity activity = (wrappedObject != null) ? (Activity) WrappedObjects.unwrap(wrappedObject) : null;
        final MeasurementClient client = this.sdk.client;
        if (client == null) {
            throw null;
        }
        final SetCurrentScreenTask task = new SetCurrentScreenTask(client, activity, screenName, screenClass);
        client.executor.execute(task);
    }
}
