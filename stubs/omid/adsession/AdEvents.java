// Stand-in for the open-measurement library the SDK calls: the impression event of a natively owned session.
package omid.adsession;

import omid.checks.OmidChecks;

public class AdEvents {
    public final AdSessionImpl session;

    /**
     * This constructor is public, unlike the OM SDK's AdEvents.createAdEvents, which refuses a
     * second AdEvents for one session.
     */
    public AdEvents(AdSessionImpl session) {
        this.session = session;
    }

    public void impressionOccurred() {
        OmidChecks.checkStarted(session);
        if (session.configuration.impressionOwner != Owner.NATIVE) throw new IllegalStateException("Impression is not owned by native");
        session.publisher.publish("impression");
    }
}
