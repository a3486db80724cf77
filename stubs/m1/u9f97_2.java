// Stand-in for the open-measurement library the SDK calls under obfuscated names: the weakly held ad view.
package m1;

import android.view.View;

import java.lang.ref.WeakReference;

public class u9f97_2 extends WeakReference<View> {
    public u9f97_2(View view) {
        super(view);
    }
}
