// Stand-in for the open-measurement library the SDK calls under obfuscated names: the impression event of a
// natively owned session.
package h1;

public class AdEvents {
    public final h_2 session;

    public AdEvents(h_2 session) {
        this.session = session;
    }

    public void impressionOccurred() {
        m.a_2.a(session);
        if (session.a.龗 != Owner.NATIVE) throw new IllegalStateException("Impression is not owned by native");
        session.d.龗("impression");
    }
}
