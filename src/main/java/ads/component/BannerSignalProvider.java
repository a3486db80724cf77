/*
 * Signal source that computes a banner signal on the given executor rather than the caller's
 * thread. Each get submits a new BannerSignalCallable built from this provider and returns the
 * pending result.
 */
package ads.component;

import android.content.Context;

public final class BannerSignalProvider implements SignalSource<BannerSignal>
{
    public final AdExecutorService executor;
    public final Context context;
    
    public BannerSignalProvider(final AdExecutorService executor, final Context context) {
        this.executor = executor;
        this.context = context;
    }
    
    @Override
    public final AsyncResult<BannerSignal> get() {
        return this.executor.submit(new BannerSignalCallable(this));
    }
}
