/*
 * Checked exception type that can carry an optional message.
 */
package ads.component;

public final class SignalException extends Exception
{
    public SignalException() {
    }
    
    public SignalException(final String s) {
        super(s);
    }
}
