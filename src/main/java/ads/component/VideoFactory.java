/*
 * Registers the SharedStateListener as a VideoEvent listener on whatever executor the supplied
 * executor provider returns.
 */
package ads.component;

import java.util.concurrent.Executor;

/**
 * Holds the SharedStateListener as a VideoEvent listener on the given executor.
 */
public final class VideoFactory extends HolderFactory<VideoEvent> {
    public VideoFactory(Provider<SharedStateListener> sharedStateProvider, Provider<Executor> executorProvider) {
        super(sharedStateProvider, executorProvider);
    }
}
