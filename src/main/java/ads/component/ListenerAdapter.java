/*
 * Message handler that forwards each message map to the delegate, passing the stored engine as the
 * target instead of the object it received.
 */
package ads.component;

import java.util.Map;

public final class ListenerAdapter implements MessageHandler
{
    public final AdEngine engine;
    public final MessageHandler<? super AdEngineView> delegate;
    
    public ListenerAdapter(final AdEngine engine, final MessageHandler delegate) {
        this.engine = engine;
        this.delegate = delegate;
    }

    @Override
    public final void onMessage(final Object o, final Map map) {
        // The cast still throws ClassCastException if the sender is not a WebAdView.
        final WebAdView view = (WebAdView) o;
        this.delegate.onMessage(this.engine, map);
    }
}
