package dynamic;

/**
 * An object passed across the binder in a wrapper.
 */
public interface WrappedObject
{
}
