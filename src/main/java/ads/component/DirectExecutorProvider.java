/*
 * The enum's one constant is the provider; a task's exception reaches the caller of execute().
 */
package ads.component;

import java.util.concurrent.Executor;

/**
 * Gives the executor that runs each task at once on the calling thread.
 */
public enum DirectExecutorProvider implements Provider<Executor> {
    INSTANCE;

    @Override
    public Executor get() {
        return Runnable::run;
    }
}
