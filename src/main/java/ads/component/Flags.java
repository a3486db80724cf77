/*
 * Lists typed setting constants; each Flag's type argument fixes the type its default and any
 * stored value must have.
 */
package ads.component;

public final class Flags
{
    public static final Flag<Long> ACTIVITY_TRACKER_DELAY_MS = new Flag<>("activity_tracker_delay_ms", 1000L);
    public static final Flag<Integer> HTTP_ASSETS_CACHE_TIMEOUT_MS = new Flag<>("http_assets_cache_timeout_ms", 10000);
    public static final Flag<Boolean> REWARDED_AD_CALLBACKS_ENABLED = new Flag<>("rewarded_ad_callbacks_enabled", false);

    private Flags() {
    }
}
