// Stand-in for the outside cache service's request parcel (Google Play services): url, method,
// headers and body of an asset request.
package com.google.android.gms.internal.ads;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

import ads.component.Request;

/**
 * Without a CREATOR field, unlike a complete Parcelable, this stub cannot be rebuilt by
 * Parcel.readParcelable.
 */
public final class zzaho implements Parcelable
{
    public final String url;
    public final String method;
    public final Map<String, String> headers;
    public final byte[] body;

    public zzaho(final String url, final String method, final Map<String, String> headers, final byte[] body) {
        this.url = url;
        this.method = method;
        this.headers = headers;
        this.body = body;
    }

    public static zzaho fromRequest(final Request<?> request) {
        return new zzaho(request.url, request.method, request.headers, request.body);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        out.writeString(this.url);
        out.writeString(this.method);
        out.writeMap(this.headers);
        out.writeByteArray(this.body);
    }
}
