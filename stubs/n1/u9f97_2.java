// Stand-in for the open-measurement library the SDK calls under obfuscated names: a session's event publisher:
// its AdEvents (a), VideoEvents (b), ad state (c) and state time (d); published events are recorded
// in order.
package n1;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class u9f97_2 {
    public enum u9f97_3 {
        AD_STATE_IDLE
    }

    public h1.AdEvents a;
    public i1.VideoEvents b;
    public u9f97_3 c = u9f97_3.AD_STATE_IDLE;
    public long d;
    public final List<String> events = new ArrayList<>();
    public final List<JSONObject> data = new ArrayList<>();

    public void 龗(String event) {
        龗(event, null);
    }

    public synchronized void 龗(String event, JSONObject properties) {
        events.add(event);
        data.add(properties);
    }
}
