/*
 * Open Measurement controller that builds a native ad session from the vendor key, verification
 * parameters and URL held in its Verification config. createAdSession stores the new session in
 * the inherited adSession field and logs its id when one was created. It then resets started to
 * false and returns the session, which can be null.
 */
package pelvarix;

import android.content.Context;

import text.StringBuilders;

import omid.adsession.AdSession;
import omid.adsession.AdSessionImpl;

/**
 * Creates an Open Measurement ad session from the configured parameters.
 */
public final class MeasurementAdSession extends AbsOmController {
    public Verification  config;

    public MeasurementAdSession(Context context, Verification config) {
        // Debug mode defaults to off.
        this(context, config, false);
    }

    public MeasurementAdSession(Context context, Verification config, boolean debugMode) {
        super(context, debugMode);
        this.config = config;
    }

    public AdSession createAdSession() {
        adSession = omHelper.createNativeSession(config.getVendorKey(), config.getVerificationParameters(), config.getVerificationUrl(), debugMode);
        if (adSession != null) {
            VponLog.verbose("OPEN-MEASUREMENT", StringBuilders.of("adSession(").append(((AdSessionImpl) adSession).id).append(").created !!").toString());
        }
        this.started = false;
        return adSession;
    }
}
