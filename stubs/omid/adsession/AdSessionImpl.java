// Stand-in for the open-measurement library the SDK calls: the session itself: its
// configuration, the registered view, its event publisher, started/finished flags and its id.
package omid.adsession;

import android.view.View;

import java.util.UUID;

import omid.internal.SessionRegistry;
import omid.publisher.EventPublisher;
import omid.weakreference.ViewReference;

public class AdSessionImpl extends AdSession {
    public final AdSessionConfiguration configuration;
    public final AdSessionContext context;
    public ViewReference adViewRef;
    public EventPublisher publisher = new EventPublisher();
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
        SessionRegistry.instance.add(this);
        publisher.publish("sessionStart");
    }

    @Override
    public void finish() {
        if (finished) return;
        if (started) publisher.publish("sessionFinish");
        finished = true;
        SessionRegistry.instance.remove(this);
        if (adViewRef != null) adViewRef.clear();
    }
}
