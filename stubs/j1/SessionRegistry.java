// Stand-in for the open-measurement library the SDK calls under obfuscated names: the registry of started,
// unfinished sessions.
package j1;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SessionRegistry {
    public static final SessionRegistry instance = new SessionRegistry();
    private final List<h1.AdSessionImpl> sessions = new ArrayList<>();

    public synchronized Collection<h1.AdSessionImpl> getSessions() {
        return new ArrayList<>(sessions);
    }

    public synchronized void add(h1.AdSessionImpl session) {
        sessions.add(session);
    }

    public synchronized void remove(h1.AdSessionImpl session) {
        sessions.remove(session);
    }
}
