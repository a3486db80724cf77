package ads.component;

import com.google.android.gms.internal.ads.zzuy;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

public final class AdErrors
{
    public static final int INTERNAL_ERROR = 0;
    public static final int NETWORK_ERROR = 2;

    private AdErrors() {
    }

    /**
     * Request, I/O and timeout failures are network errors; anything else is internal.
     */
    public static zzuy fromThrowable(final Throwable t) {
        final Throwable cause = (t instanceof ExecutionException && t.getCause() != null) ? t.getCause() : t;
        if (cause instanceof RequestError || cause instanceof IOException || cause instanceof TimeoutException) {
            return new zzuy(NETWORK_ERROR);
        }
        return new zzuy(INTERNAL_ERROR);
    }
}
