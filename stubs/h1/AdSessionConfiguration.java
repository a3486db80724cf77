// Stand-in for the open-measurement library the SDK calls under obfuscated names: who owns the impression
// (龗) and the video events (a).
package h1;

public class AdSessionConfiguration {
    public final Owner 龗;
    public final Owner a;
    public final boolean b;

    public AdSessionConfiguration(Owner impressionOwner, Owner videoEventsOwner, boolean isolateVerificationScripts) {
        this.龗 = impressionOwner;
        this.a = videoEventsOwner;
        this.b = isolateVerificationScripts;
    }

    public static AdSessionConfiguration createAdSessionConfiguration(Owner impressionOwner, Owner videoEventsOwner,
                                                                      boolean isolateVerificationScripts) {
        m.a_2.龗(impressionOwner, "Impression owner is null");
        if (impressionOwner == Owner.NONE) throw new IllegalArgumentException("Impression owner is none");
        return new AdSessionConfiguration(impressionOwner, videoEventsOwner, isolateVerificationScripts);
    }
}
