/*
 * Reads appConfig.taskExecutor at each get() rather than at construction, and wraps it in a new
 * TaskRunner every time.
 */
package ads.component;

/**
 * Each get() gives a new TaskRunner on the caller's task executor.
 */
public final class TaskRunnerFactory implements Provider<TaskRunner> {
    public final AppConfig appConfig;

    public TaskRunnerFactory(AppConfig appConfig) {
        this.appConfig = appConfig;
    }

    @Override
    public TaskRunner get() {
        return new TaskRunner(appConfig.taskExecutor);
    }
}
