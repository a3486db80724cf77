// Stand-in for the outside HTTP cache service (Google Play services): a local binder that fetches
// each request over HTTP with okhttp and answers a descriptor of a file holding the marshalled
// zzahq (an I/O failure becomes an error response).
package com.google.android.gms.ads.internal.cache;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;

import com.google.android.gms.internal.ads.zzaho;
import com.google.android.gms.internal.ads.zzahq;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import ads.component.AssetCacheService;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class HttpCacheService extends Binder implements AssetCacheService
{
    private final OkHttpClient http = new OkHttpClient();

    public HttpCacheService() {
        this.attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public ParcelFileDescriptor fetch(final zzaho request) {
        final Parcel parcel = Parcel.obtain();
        try {
            this.get(request).writeToParcel(parcel, 0);
            final File file = File.createTempFile("asset", ".parcel");
            file.deleteOnExit();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(parcel.marshall());
            }
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }
        catch (final IOException ex) {
            return null;
        }
        finally {
            parcel.recycle();
        }
    }

    private zzahq get(final zzaho request) {
        final Request.Builder builder = new Request.Builder().url(request.url);
        if (request.headers != null) {
            for (final Map.Entry<String, String> header : request.headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        final String method = (request.method != null) ? request.method : "GET";
        builder.method(method, (request.body != null) ? RequestBody.create(request.body) : null);
        // Nothing is stored between calls: each fetch makes a new okhttp request, so a repeated
        // URL always goes to the network, and notModified is set only when the server itself
        // answers 304.
        try (Response response = this.http.newCall(builder.build()).execute()) {
            final Headers headers = response.headers();
            final String[] names = new String[headers.size()];
            final String[] values = new String[headers.size()];
            for (int i = 0; i < names.length; ++i) {
                names[i] = headers.name(i);
                values[i] = headers.value(i);
            }
            final ResponseBody body = response.body();
            final byte[] data = (body != null) ? body.bytes() : new byte[0];
            return new zzahq(false, null, response.code(), data, names, values, response.code() == 304, response.receivedResponseAtMillis() - response.sentRequestAtMillis());
        }
        catch (final IOException ex) {
            return new zzahq(true, ex.getMessage(), 0, null, null, null, false, 0L);
        }
    }
}
