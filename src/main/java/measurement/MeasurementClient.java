/*
 * Holds the measurement state the tasks share: consent, debug params, per-origin properties,
 * logged events, user id and current screen, plus the clock, random source and executor they use.
 * The constructor builds a single-thread executor, so tasks queued to it run one at a time in
 * submission order and can touch the plain fields without locks. updateConsent is the one
 * synchronized path. propertiesOf and putValue help with typed property values.
 */
package measurement;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import common.util.SystemTimeSource;
import common.util.TimeSource;

/**
 * Measurement state. The tasks read and write it on the single executor thread, in the order
 * they were queued; only the consent is touched from the binder thread.
 */
public final class MeasurementClient
{
    public static final String SDK_VERSION = "1.0";
    public final Context context;
    public final String adUnitId;
    public final String adapterClassName;
    public final Executor executor;
    public final TimeSource clock;
    public long idCounter;
    public final SecureRandom secureRandom = new SecureRandom();
    public final Bundle consent = new Bundle();
    public final Bundle debugParams = new Bundle();
    /** Per origin: property name to value (Long, Double or String). */
    public final Map<String, Map<String, Object>> properties = new HashMap<>();
    public final List<Bundle> events = new ArrayList<>();
    public String userId;
    public Activity screenActivity;
    public String screenName;
    public String screenClass;

    public MeasurementClient(final Context context, final String adUnitId, final String adapterClassName) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.adapterClassName = adapterClassName;
        // Daemon threads named Measurement, so a queued task does not hold the JVM open at exit.
        this.executor = Executors.newSingleThreadExecutor(runnable -> {
            final Thread thread = new Thread(runnable, "Measurement");
            thread.setDaemon(true);
            return thread;
        });
        this.clock = SystemTimeSource.INSTANCE;
    }

    /**
     * Merges the bundle into the consent and returns a copy of the result if asked to.
     */
    public synchronized Bundle updateConsent(final Bundle bundle, final boolean returnIt) {
        // A null bundle leaves the consent unchanged, so null with returnIt true just reads a
        // copy.
        if (bundle != null) {
            this.consent.putAll(bundle);
        }
        // A new Bundle, so later merges do not show up in what the caller holds.
        return returnIt ? new Bundle(this.consent) : null;
    }

    /**
     * Creates and stores an empty map on an origin's first use, so callers can put into the result
     * directly. It is not synchronized and is meant for the executor thread.
     */
    public Map<String, Object> propertiesOf(final String origin) {
        Map<String, Object> map = this.properties.get(origin);
        if (map == null) {
            map = new HashMap<>();
            this.properties.put(origin, map);
        }
        return map;
    }

    /**
     * Writes a Long as a long entry, a Double as a double, and a String or null as a string entry;
     * values of any other type are not written.
     */
    static void putValue(final Bundle bundle, final String key, final Object value) {
        if (value instanceof Long) {
            bundle.putLong(key, (Long) value);
        }
        else if (value instanceof Double) {
            bundle.putDouble(key, (Double) value);
        }
        else if (value == null || value instanceof String) {
            bundle.putString(key, (String) value);
        }
    }
}
