/*
 * When run, builds a RewardedSignal from the provider's context and its zzbbd, reading the package
 * details at call time.
 */
package ads.component;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.concurrent.Callable;

/**
 * An unknown package fails the signal.
 */
public final class RewardedSignalCallable implements Callable<RewardedSignal>
{
    public final RewardedSignalProvider provider;

    public RewardedSignalCallable(final RewardedSignalProvider provider) {
        this.provider = provider;
    }

    @Override
    public RewardedSignal call() throws PackageManager.NameNotFoundException {
        final Context context = this.provider.context;
        final String packageName = context.getPackageName();
        // Flags 0 asks PackageManager for the basic PackageInfo only; if the package is unknown,
        // NameNotFoundException propagates to whoever runs the Callable.
        final String versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        return new RewardedSignal(packageName, versionName, this.provider.versionInfo);
    }
}
