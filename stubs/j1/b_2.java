// Stand-in for the open-measurement library the SDK calls under obfuscated names: the session notifier holding
// the application context.
package j1;

import android.content.Context;

public class b_2 {
    public static final b_2 a = new b_2();
    public Context 龗;
}
