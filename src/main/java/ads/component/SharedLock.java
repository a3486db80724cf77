package ads.component;

/**
 * Passed into the component graph and held there; it carries no state.
 */
public final class SharedLock {
}
