// Stand-in for the open-measurement library the SDK calls: a session's event publisher:
// its AdEvents, VideoEvents, ad state and state time; published events are recorded in order.
package omid.publisher;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import omid.adsession.AdEvents;
import omid.adsession.video.VideoEvents;

public class EventPublisher {
    public enum AdState {
        AD_STATE_IDLE
    }

    public AdEvents adEvents;
    public VideoEvents videoEvents;
    public AdState adState = AdState.AD_STATE_IDLE;
    public long stateTime;
    public final List<String> events = new ArrayList<>();
    public final List<JSONObject> data = new ArrayList<>();

    public void publish(String event) {
        publish(event, null);
    }

    /**
     * This stub only records events here; Open Measurement sends them to scripts in WebViews.
     */
    public synchronized void publish(String event, JSONObject properties) {
        events.add(event);
        data.add(properties);
    }
}
