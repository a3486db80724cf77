/*
 * Immutable record of the host app's package name and version name plus a zzbbd, as built by
 * RewardedSignalCallable.
 */
package ads.component;

import com.google.android.gms.internal.ads.zzbbd;

/**
 * The app a rewarded ad is shown in: package, version name and the sdk's version info.
 */
public final class RewardedSignal
{
    public final String packageName;
    public final String versionName;
    public final zzbbd versionInfo;

    public RewardedSignal(final String packageName, final String versionName, final zzbbd versionInfo) {
        this.packageName = packageName;
        this.versionName = versionName;
        this.versionInfo = versionInfo;
    }
}
