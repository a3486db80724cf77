// Stand-in for the open-measurement library the SDK calls under obfuscated names: the registry of started,
// unfinished sessions.
package j1;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class u9f97_2 {
    public static final u9f97_2 b = new u9f97_2();
    private final List<h1.h_2> sessions = new ArrayList<>();

    public synchronized Collection<h1.h_2> 龗() {
        return new ArrayList<>(sessions);
    }

    public synchronized void add(h1.h_2 session) {
        sessions.add(session);
    }

    public synchronized void remove(h1.h_2 session) {
        sessions.remove(session);
    }
}
