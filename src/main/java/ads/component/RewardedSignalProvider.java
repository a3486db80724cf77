/*
 * Signal source for rewarded ads. Each get submits a new RewardedSignalCallable, built from this
 * provider with its executor, context and version info, and returns the pending result, so each
 * call starts a separate computation.
 */
package ads.component;

import android.content.Context;

import com.google.android.gms.internal.ads.zzbbd;

public final class RewardedSignalProvider implements SignalSource<RewardedSignal>
{
    public final AdExecutorService executor;
    public final Context context;
    public final zzbbd versionInfo;
    
    public RewardedSignalProvider(final AdExecutorService executor, final Context context, final zzbbd versionInfo) {
        this.executor = executor;
        this.context = context;
        this.versionInfo = versionInfo;
    }
    
    @Override
    public final AsyncResult<RewardedSignal> get() {
        return this.executor.submit(new RewardedSignalCallable(this));
    }
}
