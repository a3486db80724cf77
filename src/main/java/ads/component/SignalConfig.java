/*
 * Empty interface with no methods; it only marks the types that implement it.
 */
package ads.component;

public interface SignalConfig
{
}
