/*
 * Declares the DataSource type with an empty nested ConfigHolder type.
 */
package ads.component;

public interface DataSource
{
    interface ConfigHolder
    {
    }
}
