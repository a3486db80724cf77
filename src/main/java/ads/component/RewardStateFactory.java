/*
 * Makes BannerSource a RewardEvent listener by handing both of its providers unchanged to
 * HolderFactory.
 */
package ads.component;

import java.util.concurrent.Executor;

/**
 * Holds the BannerSource as a RewardEvent listener on the given executor.
 */
public final class RewardStateFactory extends HolderFactory<RewardEvent> {
    public RewardStateFactory(Provider<BannerSource> bannerProvider, Provider<Executor> executorProvider) {
        super(bannerProvider, executorProvider);
    }
}
