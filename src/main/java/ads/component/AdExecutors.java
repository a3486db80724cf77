package ads.component;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * The executors that ad listeners run on.
 */
public final class AdExecutors {
    /**
     * Posts each task to the main thread.
     */
    public static final Executor LISTENER = new Handler(Looper.getMainLooper())::post;

    private AdExecutors() {
    }
}
