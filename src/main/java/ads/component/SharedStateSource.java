package ads.component;

/**
 * Gives a new shared-state listener on each get().
 */
public enum SharedStateSource implements Provider<ExecutorSource> {
    INSTANCE;

    @Override
    public ExecutorSource get() {
        return new ExecutorSource();
    }
}
