// Stand-in for the SDK's obfuscated HTTP response type: a thin adapter over retrofit2.Response
// (raw OkHttp response, body, status code).
package r1;

import retrofit2.Response;

public class d0_2<T> {
    public final okhttp3.Response 龗;
    public final T a;

    public d0_2(Response<T> response) {
        this.龗 = response.raw();
        this.a = response.body();
    }

    public int 龗() {
        return 龗.code();
    }
}
