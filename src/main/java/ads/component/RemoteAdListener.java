/*
 * Binder interface for a listener: onAdClosed may throw RemoteException when the cross-process
 * call fails.
 */
package ads.component;

import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteAdListener extends IInterface
{
    void onAdClosed() throws RemoteException;
}
