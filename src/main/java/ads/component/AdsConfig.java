package ads.component;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide settings: each flag gives its stored override, else its default.
 */
public final class AdsConfig
{
    public static final AdsConfig instance = new AdsConfig();
    public final FlagStore flagStore = new FlagStore();

    public static final class FlagStore
    {
        private final Map<String, Object> overrides = new ConcurrentHashMap<>();

        @SuppressWarnings("unchecked")
        public <T> T get(final Flag<T> flag) {
            final Object value = this.overrides.get(flag.key);
            return value != null ? (T) value : flag.defaultValue;
        }

        public <T> void put(final Flag<T> flag, final T value) {
            this.overrides.put(flag.key, value);
        }
    }
}
