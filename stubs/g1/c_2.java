// Stand-in for the open-measurement library the SDK calls under obfuscated names: observes the system settings
// and keeps the device volume state current.
package g1;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

public class c_2 extends ContentObserver {
    public final Context context;
    public final u9f97_2 volume;
    public final j1.e_2 state;

    public c_2(Handler handler, Context context, u9f97_2 volume, j1.e_2 state) {
        super(handler);
        this.context = context;
        this.volume = volume;
        this.state = state;
        state.龗 = volume.a(context);
        context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, this);
    }

    @Override
    public void onChange(boolean selfChange) {
        state.龗 = volume.a(context);
    }
}
