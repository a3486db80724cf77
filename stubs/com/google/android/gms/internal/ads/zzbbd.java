// Stand-in for an outside version-info type (Google Play services); only its name is used.
package com.google.android.gms.internal.ads;

public final class zzbbd
{
}
