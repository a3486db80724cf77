// Stand-in for the open-measurement library the SDK calls under obfuscated names: the session itself: its
// configuration, the registered view, its event publisher, started/finished flags and its id.
package h1;

import android.view.View;

import java.util.UUID;

public class h_2 extends AdSession {
    public final AdSessionConfiguration a;
    public final AdSessionContext context;
    public m1.u9f97_2 c;
    public n1.u9f97_2 d = new n1.u9f97_2();
    public boolean e;
    public boolean f;
    public final String g = UUID.randomUUID().toString();

    public h_2(AdSessionConfiguration configuration, AdSessionContext context) {
        this.a = configuration;
        this.context = context;
    }

    public View b() {
        return c == null ? null : c.get();
    }

    @Override
    public void start() {
        if (e) return;
        e = true;
        j1.u9f97_2.b.add(this);
        d.龗("sessionStart");
    }

    @Override
    public void finish() {
        if (f) return;
        if (e) d.龗("sessionFinish");
        f = true;
        j1.u9f97_2.b.remove(this);
        if (c != null) c.clear();
    }
}
