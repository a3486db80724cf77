/*
 * Pairs a request with its optional response. The one-argument constructor leaves response null,
 * so readers must check it before use.
 */
package ads.component;

import com.google.android.gms.internal.ads.zzasm;

import javax.annotation.Nullable;

public final class AdResponse
{
    public final RequestInfo request;
    @Nullable
    public final zzasm response;
    
    public AdResponse(final RequestInfo request) {
        this(request, null);
    }
    
    public AdResponse(final RequestInfo request, @Nullable final zzasm response) {
        this.request = request;
        this.response = response;
    }
}
