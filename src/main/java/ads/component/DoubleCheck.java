/*
 * Caches the first value a delegate provider gives, so that all callers share one instance.
 */
package ads.component;

/**
 * Calls its delegate once, on the first get(), and hands out that value from then on.
 */
public final class DoubleCheck<T> implements Provider<T> {
    private volatile Provider<T> delegate;
    private T value;

    private DoubleCheck(Provider<T> delegate) {
        this.delegate = delegate;
    }

    /**
     * A provider that is already cached is returned as it is.
     */
    public static <T> Provider<T> provider(Provider<T> delegate) {
        return delegate instanceof DoubleCheck ? delegate : new DoubleCheck<>(delegate);
    }

    @Override
    public T get() {
        // Once the value is cached, this unlocked read skips the lock. The second check inside the
        // lock stops two threads from both calling the delegate.
        if (delegate != null) {
            synchronized (this) {
                if (delegate != null) {
                    // If delegate.get() throws, delegate stays set and the next get() tries again;
                    // a null result is cached like any other.
                    value = delegate.get();
                    // The value is written before the volatile delegate is cleared.
                    delegate = null;
                }
            }
        }
        return value;
    }
}
