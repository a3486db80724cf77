package ads.component;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

/**
 * Shared executors: DEFAULT and SCHEDULER run on background daemon threads, never on the main
 * thread (callers block on results computed there); LISTENER posts to the main Looper.
 */
public final class AdExecutors
{
    private static final ThreadFactory DAEMON = runnable -> {
        final Thread thread = new Thread(runnable, "AdExecutors");
        thread.setDaemon(true);
        return thread;
    };
    public static final AdExecutorService DEFAULT = new AdExecutorService(Executors.newCachedThreadPool(DAEMON));
    public static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor(DAEMON);
    public static final Executor LISTENER = runnable -> new Handler(Looper.getMainLooper()).post(runnable);

    private AdExecutors() {
    }
}
