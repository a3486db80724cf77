/*
 * Signal source whose single shared instance returns an already completed result holding the empty
 * signal.
 */
package ads.component;

import util.AdsUtil;

public final class NullSignalProvider implements SignalSource
{
    public static final SignalSource INSTANCE = new NullSignalProvider();
    
    @Override
    public final AsyncResult get() {
        return AdsUtil.immediateFuture(EmptySignal.INSTANCE);
    }
}
