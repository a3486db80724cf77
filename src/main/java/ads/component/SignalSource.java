/*
 * Supplies a value asynchronously: get returns an AsyncResult, such as a SettableResult, instead
 * of the value itself.
 */
package ads.component;

public interface SignalSource<T>
{
    AsyncResult<T> get();
}
