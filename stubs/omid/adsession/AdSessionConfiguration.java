// Stand-in for the open-measurement library the SDK calls: who owns the impression and the video events.
package omid.adsession;

import omid.checks.OmidChecks;

public class AdSessionConfiguration {
    public final Owner impressionOwner;
    public final Owner videoEventsOwner;
    public final boolean isolateVerificationScripts;

    public AdSessionConfiguration(Owner impressionOwner, Owner videoEventsOwner, boolean isolateVerificationScripts) {
        this.impressionOwner = impressionOwner;
        // A null video-events owner stays null in this stub, unlike the real library, which stores
        // NONE in its place.
        this.videoEventsOwner = videoEventsOwner;
        this.isolateVerificationScripts = isolateVerificationScripts;
    }

    public static AdSessionConfiguration createAdSessionConfiguration(Owner impressionOwner, Owner videoEventsOwner,
                                                                      boolean isolateVerificationScripts) {
        OmidChecks.checkNotNull(impressionOwner, "Impression owner is null");
        if (impressionOwner == Owner.NONE) throw new IllegalArgumentException("Impression owner is none");
        return new AdSessionConfiguration(impressionOwner, videoEventsOwner, isolateVerificationScripts);
    }
}
