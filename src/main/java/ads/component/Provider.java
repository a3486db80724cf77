/*
 * Supplier used by every factory here; whether get returns a new or a shared value depends on the
 * implementation.
 */
package ads.component;

/**
 * Supplies a value on each call to get().
 */
public interface Provider<T>
{
    T get();
}
