// Stand-in for an outside Parcelable (Google Play services) with no fields of its own; its
// CREATOR is the project's ZzmgCreator.
package com.google.android.gms.internal.ads;

import android.os.Parcel;
import android.os.Parcelable;

import ads.component.ZzmgCreator;

public final class zzmg implements Parcelable
{
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<zzmg> CREATOR = new ZzmgCreator();

    public zzmg(final Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
    }
}
