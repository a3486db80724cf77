/*
 * Parcelable creator that rebuilds a zzmg from a parcel through its parcel constructor and
 * allocates typed zzmg arrays of the requested size.
 */
package ads.component;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.ads.zzmg;

public final class ZzmgCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(final Parcel parcel) {
        return new zzmg(parcel);
    }
    
    @Override
    public final Object[] newArray(final int n) {
        return new zzmg[n];
    }
}
