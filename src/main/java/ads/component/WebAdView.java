/*
 * Empty interface; implementing it adds no methods or behaviour to a class.
 */
package ads.component;

public interface WebAdView
{
}
