/*
 * Provider that builds a fresh ListenerHolder on each get. Each holder pairs the listener from the
 * inner provider with the LISTENER executor, on which that listener's callbacks are dispatched.
 */
package ads.component;

import util.AdsUtil;

public final class AdStateListenerFactory implements Provider
{
    public final Provider<AdStateListener> provider;
    
    public AdStateListenerFactory(final AdModule module, final Provider<AdStateListener> provider) {
        this.provider = provider;
    }
    
    @Override
    public final Object get() {
        final AdStateListener listener = this.provider.get();
        final ListenerHolder holder = new ListenerHolder<>(listener, AdExecutors.LISTENER);
        AdsUtil.checkNotNull(holder, "Cannot return null from a non-@Nullable @Provides method");
        return holder;
    }
}
