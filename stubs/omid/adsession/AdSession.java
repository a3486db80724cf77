// Stand-in for the open-measurement library the SDK calls: an ad session that is
// created from a configuration and a context, then started and finished.
package omid.adsession;

import omid.Omid;
import omid.checks.OmidChecks;

public abstract class AdSession {

    public static AdSession createAdSession(AdSessionConfiguration configuration, AdSessionContext context) {
        if (!Omid.activation.active) throw new IllegalStateException("Method called before OM SDK activation");
        OmidChecks.checkNotNull(configuration, "AdSessionConfiguration is null");
        OmidChecks.checkNotNull(context, "AdSessionContext is null");
        return new AdSessionImpl(configuration, context);
    }

    public abstract void start();

    public abstract void finish();
}
