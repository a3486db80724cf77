/*
 * Carries one Executor for a component's tasks to run on, fixed at construction.
 */
package ads.component;

import java.util.concurrent.Executor;

/**
 * Runs a component's tasks on the caller's executor.
 */
public final class TaskRunner {
    public final Executor executor;

    public TaskRunner(Executor executor) {
        this.executor = executor;
    }
}
