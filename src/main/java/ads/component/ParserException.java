/*
 * A checked IOException for parse failures that always carries a message and a cause.
 */
package ads.component;

import java.io.IOException;

public final class ParserException extends IOException
{
    public ParserException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
