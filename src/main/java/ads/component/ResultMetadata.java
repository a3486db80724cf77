/*
 * Empty marker interface; it adds no methods and only tags the types that implement it.
 */
package ads.component;

public interface ResultMetadata
{
}
