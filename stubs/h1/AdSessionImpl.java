// Stand-in for the open-measurement library the SDK calls under obfuscated names: the session itself: its
// configuration, the registered view, its event publisher, started/finished flags and its id.
package h1;

import android.view.View;

import java.util.UUID;

public class AdSessionImpl extends AdSession {
    public final AdSessionConfiguration configuration;
    public final AdSessionContext context;
    public m1.ViewReference adViewRef;
    public n1.EventPublisher publisher = new n1.EventPublisher();
    public boolean started;
    public boolean finished;
    public final String id = UUID.randomUUID().toString();

    public AdSessionImpl(AdSessionConfiguration configuration, AdSessionContext context) {
        this.configuration = configuration;
        this.context = context;
    }

    public View getAdView() {
        return adViewRef == null ? null : adViewRef.get();
    }

    @Override
    public void start() {
        if (started) return;
        started = true;
        j1.SessionRegistry.instance.add(this);
        publisher.publish("sessionStart");
    }

    @Override
    public void finish() {
        if (finished) return;
        if (started) publisher.publish("sessionFinish");
        finished = true;
        j1.SessionRegistry.instance.remove(this);
        if (adViewRef != null) adViewRef.clear();
    }
}
