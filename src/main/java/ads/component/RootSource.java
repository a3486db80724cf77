/*
 * Immutable group of the thirteen values one component's ad draws on, filled by RootFactory.get in
 * constructor order.
 */
package ads.component;

import android.os.Bundle;

import com.google.android.gms.ads.internal.zzc;

import java.util.concurrent.Executor;

/**
 * The root of one component's graph: everything its ad needs, in one place.
 */
public final class RootSource {
    public final AdData adData;
    public final MediaSource media;
    public final Bundle adState;
    public final AdLoader adLoader;
    public final HostCallbacks adDelegate;
    public final Executor executor;
    public final HeaderSource header;
    public final NetworkSource network;
    public final zzc adManager;
    public final SettingsModel settings;
    public final StorageSource storage;
    public final Bundle rootOptions;
    public final TagSource tag;

    /**
     * adState and rootOptions are both Bundle, so the compiler cannot catch the two being swapped;
     * every value is stored as given, with no null checks.
     */
    public RootSource(
            AdData adData,
            MediaSource media,
            Bundle adState,
            AdLoader adLoader,
            HostCallbacks adDelegate,
            Executor executor,
            HeaderSource header,
            NetworkSource network,
            zzc adManager,
            SettingsModel settings,
            StorageSource storage,
            Bundle rootOptions,
            TagSource tag) {
        this.adData = adData;
        this.media = media;
        this.adState = adState;
        this.adLoader = adLoader;
        this.adDelegate = adDelegate;
        this.executor = executor;
        this.header = header;
        this.network = network;
        this.adManager = adManager;
        this.settings = settings;
        this.storage = storage;
        this.rootOptions = rootOptions;
        this.tag = tag;
    }
}
