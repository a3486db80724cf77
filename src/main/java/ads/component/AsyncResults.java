package ads.component;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public final class AsyncResults
{
    private AsyncResults() {
    }

    /**
     * Applies the function to the input's value on the executor. A failed input (its cause) or a
     * throw from the function fails the result.
     */
    public static <I, O> SettableResult<O> transform(final AsyncResult<I> input, final ResultFunction<? super I, ? extends O> function, final Executor executor) {
        final SettableResult<O> output = new SettableResult<>();
        input.addListener(() -> {
            try {
                output.set(function.apply(input.get()));
            }
            catch (final ExecutionException ex) {
                output.setException(ex.getCause());
            }
            catch (final Throwable t) {
                output.setException(t);
            }
        }, executor);
        return output;
    }
}
