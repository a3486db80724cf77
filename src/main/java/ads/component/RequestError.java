/*
 * Checked exception that carries only a message, with no cause attached.
 */
package ads.component;

public final class RequestError extends Exception
{
    public RequestError(final String message) {
        super(message);
    }
}
