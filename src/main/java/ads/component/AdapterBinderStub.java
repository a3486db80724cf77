package ads.component;

import android.os.Binder;
import android.os.Bundle;
import android.os.RemoteException;

import java.util.List;
import java.util.Map;

import dynamic.WrappedObject;

/**
 * The binder side of the measurement interface; AdapterBinder implements each call.
 */
public abstract class AdapterBinderStub extends Binder
{
    public abstract String getAdUnitId() throws RemoteException;

    public abstract String getMediationAdapterClassName() throws RemoteException;

    public abstract String getVersionString() throws RemoteException;

    public abstract void logEvent(final String origin, final String name, final Bundle params) throws RemoteException;

    public abstract void setConsent(final Bundle bundle) throws RemoteException;

    public abstract void setDebugParams(final Bundle bundle) throws RemoteException;

    public abstract Bundle getConsent(final Bundle bundle) throws RemoteException;

    public abstract void setUserId(final String userId) throws RemoteException;

    public abstract String getSdkVersion() throws RemoteException;

    public abstract void clearUser(final String origin) throws RemoteException;

    public abstract int getAttributeCount(final String origin) throws RemoteException;

    public abstract long getRandomId() throws RemoteException;

    public abstract String getAppId() throws RemoteException;

    public abstract void clearProperty(final String origin, final String name, final Bundle params) throws RemoteException;

    public abstract List getPropertyList(final String origin, final String prefix) throws RemoteException;

    public abstract Map getProperties(final String origin, final String prefix, final boolean includeInternal) throws RemoteException;

    public abstract void setProperty(final String origin, final String name, final WrappedObject wrappedObject) throws RemoteException;

    public abstract void setCurrentScreen(final WrappedObject wrappedObject, final String screenName, final String screenClass) throws RemoteException;
}
