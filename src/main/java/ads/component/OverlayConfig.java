/*
 * Declares the OverlayConfig interface, which has no methods.
 */
package ads.component;

public interface OverlayConfig
{
}
