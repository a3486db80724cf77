package ads.component;

/**
 * Maps one input to one output; with a single abstract method, lambdas and method references fit
 * it.
 */
public interface ResultFunction<I, O>
{
    O apply(final I input);
}
