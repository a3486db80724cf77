// Stand-in for an outside error parcel (Google Play services): only its error code.
package com.google.android.gms.internal.ads;

public final class zzuy
{
    public final int errorCode;

    public zzuy(final int errorCode) {
        this.errorCode = errorCode;
    }
}
