// Stand-in for the outside ad library's ad manager: it keeps the event bus, context and storage
// that an ad component builds it from.
package com.google.android.gms.ads.internal;

import android.content.Context;

public final class zzc {
    public final Object eventBus;
    public final Context context;
    public final Object storage;

    public zzc(Object eventBus, Context context, Object storage) {
        this.eventBus = eventBus;
        this.context = context;
        this.storage = storage;
    }
}
