// Stand-in for the open-measurement library the SDK calls under obfuscated names: an ad session that is
// created from a configuration and a context, then started and finished.
package h1;

public abstract class AdSession extends a_2 {

    public static AdSession createAdSession(AdSessionConfiguration configuration, AdSessionContext context) {
        if (!f1.u9f97_2.龗.龗) throw new IllegalStateException("Method called before OM SDK activation");
        m.a_2.龗(configuration, "AdSessionConfiguration is null");
        m.a_2.龗(context, "AdSessionContext is null");
        return new h_2(configuration, context);
    }

    public abstract void start();

    public abstract void finish();
}
