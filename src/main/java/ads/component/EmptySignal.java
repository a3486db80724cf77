/*
 * One shared instance stands for no signal; the private constructor stops any others.
 */
package ads.component;

/**
 * The signal of a provider that has nothing to tell.
 */
public final class EmptySignal
{
    public static final EmptySignal INSTANCE = new EmptySignal();

    private EmptySignal() {
    }
}
