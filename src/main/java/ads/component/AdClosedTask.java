/*
 * Runnable that forwards an ad-closed event to the holder's remote listener. If that call fails
 * with RemoteException, the error is logged rather than propagated.
 */
package ads.component;

import android.os.RemoteException;

import util.AdsUtil;

public final class AdClosedTask implements Runnable
{
    public final AdCallbackHolder holder;
    
    public AdClosedTask(final AdCallbackHolder holder) {
        this.holder = holder;
    }
    
    @Override
    public final void run() {
        try {
            this.holder.listener.onAdClosed();
        }
        catch (final RemoteException ex) {
            AdsUtil.error("#007 Could not call remote method.", ex);
        }
    }
}
