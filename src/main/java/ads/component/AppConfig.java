package ads.component;

import java.util.concurrent.Executor;

/**
 * The caller's settings for one component: its JSON config and the executor its tasks run on.
 */
public final class AppConfig {
    public final String configJson;
    public final Executor taskExecutor;

    public AppConfig(String configJson, Executor taskExecutor) {
        this.configJson = configJson;
        this.taskExecutor = taskExecutor;
    }
}
