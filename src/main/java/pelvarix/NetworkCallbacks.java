/*
 * Provides a Retrofit callback that only logs the result of a request under a tag, for calls whose
 * response content is not needed.
 */
package pelvarix;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callbacks for fire-and-forget requests such as tracking pings.
 */
public final class NetworkCallbacks {

    /**
     * Logs the outcome under its tag and closes the body when asked to.
     */
    public static class ResponseCallback implements Callback<ResponseBody> {
        public String tag;
        public boolean closeBody;

        public ResponseCallback(String tag, boolean closeBody) {
            this.tag = tag;
            this.closeBody = closeBody;
        }

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            VponLog.verbose(tag, "response code : " + response.code());
            // When closeBody is false the body stays open for another owner. A null body, which
            // Retrofit gives for non-2xx responses, is skipped.
            if (closeBody && response.body() != null) response.body().close();
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable error) {
            // The throwable's message may be null, and string concatenation then logs it as the
            // text null.
            VponLog.warn(tag, "request failed : " + error.getMessage());
        }
    }
}
