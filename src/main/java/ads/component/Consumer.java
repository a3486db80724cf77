/*
 * Single-method callback that receives one value of type T.
 */
package ads.component;

public interface Consumer<T>
{
    void accept(T value);
}
