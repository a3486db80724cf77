/*
 * Callback for one load: it receives the result on success or the throwable on failure.
 */
package ads.component;

public interface LoadCallback<V>
{
    void onSuccess(final V result);

    void onFailure(final Throwable t);
}
