package ads.component;

import java.util.concurrent.Executor;

/**
 * Holds the BannerSource as a VideoEvent listener on the given executor.
 */
public final class BannerRef extends HolderFactory<VideoEvent> {
    public BannerRef(Provider<BannerSource> bannerProvider, Provider<Executor> executorProvider) {
        super(bannerProvider, executorProvider);
    }
}
