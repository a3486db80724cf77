/*
 * A handler called with the sending object and the message's string parameters.
 */
package ads.component;

import java.util.Map;

public interface MessageHandler<T>
{
    void onMessage(final T source, final Map<String, String> params);
}
