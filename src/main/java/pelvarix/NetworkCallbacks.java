package pelvarix;

import okhttp3.ResponseBody;

/**
 * Callbacks for fire-and-forget requests such as tracking pings.
 */
public final class NetworkCallbacks {

    /**
     * Logs the outcome under its tag and closes the body when asked to.
     */
    public static class ResponseCallback implements r1.c_2<ResponseBody> {
        public String tag;
        public boolean closeBody;

        public ResponseCallback(String tag, boolean closeBody) {
            this.tag = tag;
            this.closeBody = closeBody;
        }

        @Override
        public void onResponse(r1.a_2<ResponseBody> call, r1.d0_2<ResponseBody> response) {
            VponLog.verbose(tag, "response code : " + response.龗());
            if (closeBody && response.a != null) response.a.close();
        }

        @Override
        public void onFailure(r1.a_2<ResponseBody> call, Throwable error) {
            VponLog.warn(tag, "request failed : " + error.getMessage());
        }
    }
}
