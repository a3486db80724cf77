// Stand-in for the outside cache service's response parcel (Google Play services): an error flag
// and message, or the status, body, headers (names and values), not-modified flag and time.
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
    public final boolean failed;
    public final String errorMessage;
    public final int statusCode;
    public final byte[] data;
    public final String[] headerNames;
    public final String[] headerValues;
    public final boolean notModified;
    public final long networkTimeMs;

    public zzahq(final boolean failed, final String errorMessage, final int statusCode, final byte[] data, final String[] headerNames, final String[] headerValues, final boolean notModified, final long networkTimeMs) {
        this.failed = failed;
        this.errorMessage = errorMessage;
        this.statusCode = statusCode;
        this.data = data;
        this.headerNames = headerNames;
        this.headerValues = headerValues;
        this.notModified = notModified;
        this.networkTimeMs = networkTimeMs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        out.writeInt(this.failed ? 1 : 0);
        out.writeString(this.errorMessage);
        out.writeInt(this.statusCode);
        out.writeByteArray(this.data);
        out.writeStringArray(this.headerNames);
        out.writeStringArray(this.headerValues);
        out.writeInt(this.notModified ? 1 : 0);
        out.writeLong(this.networkTimeMs);
    }
}
