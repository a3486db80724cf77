/*
 * Each get() makes a new plain Object, so no two calls return the same value.
 */
package ads.component;

/**
 * Gives a placeholder value; the cache keeps it and nothing reads it.
 */
public enum IgnoredValueProviders implements Provider<Object> {
    INSTANCE;

    @Override
    public Object get() {
        return new Object();
    }
}
