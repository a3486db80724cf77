// Stand-in for the open-measurement library the SDK calls: the weakly held ad view.
package omid.weakreference;

import android.view.View;

import java.lang.ref.WeakReference;

public class ViewReference extends WeakReference<View> {
    public ViewReference(View view) {
        super(view);
    }
}
