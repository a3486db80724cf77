/*
 * Declares the LoaderSource interface, which has no methods.
 */
package ads.component;

public interface LoaderSource
{
}
