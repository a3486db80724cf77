// Stand-in for an outside error parcel (Google Play services): only its error code a.
package com.google.android.gms.internal.ads;

public final class zzuy
{
    public final int a;

    public zzuy(final int a) {
        this.a = a;
    }
}
