/*
 * Empty interface; ServiceSession holds one as its first value.
 */
package ads.component;

public interface ServiceHub
{
}
