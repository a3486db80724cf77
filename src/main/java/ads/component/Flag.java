/*
 * Pairs a setting's key with its default; both fields are final and set once by the constructor.
 */
package ads.component;

/**
 * A named setting with the value used while no override is stored.
 */
public final class Flag<T>
{
    public final String key;
    public final T defaultValue;

    public Flag(final String key, final T defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }
}
