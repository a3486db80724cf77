/*
 * Gives the package name of the held context as an asynchronous signal.
 */
package ads.component;

import android.content.Context;

/**
 * Gives the context's package name, read on the executor.
 */
public final class ContextSignalProvider implements SignalSource<String>
{
    public final SignalConfig config;
    public final AdExecutorService executor;
    public final Context context;

    public ContextSignalProvider(final SignalConfig config, final AdExecutorService executor, final Context context) {
        this.config = config;
        this.executor = executor;
        this.context = context;
    }

    @Override
    public AsyncResult<String> get() {
        // getPackageName is not called here but on the executor, so each get() submits a new task
        // and returns before the name is read.
        return this.executor.submit(this.context::getPackageName);
    }
}
