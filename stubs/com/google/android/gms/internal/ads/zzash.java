// Stand-in for the outside helper (Google Play services) that reads a parcel written to a file
// descriptor: all its bytes, unmarshalled and handed to the creator.
package com.google.android.gms.internal.ads;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class zzash
{
    public final ParcelFileDescriptor descriptor;

    public zzash(final ParcelFileDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    /**
     * Null when there is no descriptor or it can't be read.
     */
    public <T extends Parcelable> T read(final Parcelable.Creator<T> creator) {
        if (this.descriptor == null) {
            return null;
        }
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = new ParcelFileDescriptor.AutoCloseInputStream(this.descriptor)) {
            final byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
        }
        catch (final IOException ex) {
            return null;
        }
        final Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes.toByteArray(), 0, bytes.size());
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        }
        finally {
            parcel.recycle();
        }
    }
}
