/*
 * Boxes any object as a WrappedObject; unwrap casts back to this class, so any other WrappedObject
 * implementation throws ClassCastException.
 */
package dynamic;

public final class WrappedObjects implements WrappedObject
{
    public final Object value;

    public WrappedObjects(final Object value) {
        this.value = value;
    }

    public static Object unwrap(final WrappedObject wrapped) {
        return ((WrappedObjects) wrapped).value;
    }
}
