// Stand-in for the open-measurement library the SDK calls under obfuscated names: the lifecycle state holding
// the application context.
package j1;

import android.content.Context;

public class a_2 {
    public static final a_2 e = new a_2();
    public Context 龗;
}
