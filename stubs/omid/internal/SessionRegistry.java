// Stand-in for the open-measurement library the SDK calls: the registry of started, unfinished sessions.
package omid.internal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import omid.adsession.AdSessionImpl;

public class SessionRegistry {
    public static final SessionRegistry instance = new SessionRegistry();
    private final List<AdSessionImpl> sessions = new ArrayList<>();

    public synchronized Collection<AdSessionImpl> getSessions() {
        return new ArrayList<>(sessions);
    }

    public synchronized void add(AdSessionImpl session) {
        sessions.add(session);
    }

    public synchronized void remove(AdSessionImpl session) {
        sessions.remove(session);
    }
}
