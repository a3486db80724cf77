// Stand-in for the outside cache service's response parcel (Google Play services): an error flag
// and message, or the status, body, headers (names e, values f), not-modified flag and time.
package com.google.android.gms.internal.ads;

import android.os.Parcel;
import android.os.Parcelable;

public final class zzahq implements Parcelable
{
    public static final Parcelable.Creator<zzahq> CREATOR = new Parcelable.Creator<zzahq>() {
        @Override
        public zzahq createFromParcel(final Parcel in) {
            return new zzahq(in.readInt() != 0, in.readString(), in.readInt(), in.createByteArray(), in.createStringArray(), in.createStringArray(), in.readInt() != 0, in.readLong());
        }

        @Override
        public zzahq[] newArray(final int size) {
            return new zzahq[size];
        }
    };
    public final boolean a;
    public final String b;
    public final int c;
    public final byte[] d;
    public final String[] e;
    public final String[] f;
    public final boolean g;
    public final long h;

    public zzahq(final boolean a, final String b, final int c, final byte[] d, final String[] e, final String[] f, final boolean g, final long h) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        out.writeInt(this.a ? 1 : 0);
        out.writeString(this.b);
        out.writeInt(this.c);
        out.writeByteArray(this.d);
        out.writeStringArray(this.e);
        out.writeStringArray(this.f);
        out.writeInt(this.g ? 1 : 0);
        out.writeLong(this.h);
    }
}
