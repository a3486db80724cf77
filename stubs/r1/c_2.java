// Stand-in for the SDK's obfuscated HTTP callback: a retrofit2.Callback whose calls are handed on
// in the r1 call and response forms.
package r1;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public interface c_2<T> extends Callback<T> {
    void onResponse(a_2<T> call, d0_2<T> response);

    void onFailure(a_2<T> call, Throwable error);

    @Override
    default void onResponse(Call<T> call, Response<T> response) {
        onResponse(new a_2<>(call), new d0_2<>(response));
    }

    @Override
    default void onFailure(Call<T> call, Throwable error) {
        onFailure(new a_2<>(call), error);
    }
}
