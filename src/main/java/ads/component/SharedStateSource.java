/*
 * Single-instance enum whose get makes a new listener every time, so two calls never return the
 * same object.
 */
package ads.component;

/**
 * Gives a new shared-state listener on each get().
 */
public enum SharedStateSource implements Provider<SharedStateListener> {
    INSTANCE;

    @Override
    public SharedStateListener get() {
        return new SharedStateListener();
    }
}
