// Stand-in for the SDK's obfuscated HTTP call type: a thin adapter over the real retrofit2.Call.
package r1;

import retrofit2.Call;

public class a_2<T> {
    public final Call<T> call;

    public a_2(Call<T> call) {
        this.call = call;
    }
}
