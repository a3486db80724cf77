package ads.component;

import android.util.DisplayMetrics;

import java.util.concurrent.Callable;

public final class BannerSignalCallable implements Callable<BannerSignal>
{
    public final BannerSignalProvider provider;

    public BannerSignalCallable(final BannerSignalProvider provider) {
        this.provider = provider;
    }

    @Override
    public BannerSignal call() {
        final DisplayMetrics metrics = this.provider.context.getResources().getDisplayMetrics();
        return new BannerSignal(metrics.widthPixels, metrics.heightPixels, metrics.density);
    }
}
