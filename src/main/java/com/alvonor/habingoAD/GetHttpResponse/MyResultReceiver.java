/*
 * Passes results sent through the ResultReceiver to a settable callback on the handler's thread,
 * and drops them while no callback is set.
 */
package com.alvonor.habingoAD.GetHttpResponse;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

public class MyResultReceiver extends ResultReceiver {
    public interface ResultCallback {
        void onResult(int resultCode, Bundle resultData) throws Exception;
    }

    public MyResultReceiver.ResultCallback callback;

    public MyResultReceiver(Handler handler) {
        super(handler);
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // Reading the field once means the null check and the call use the same callback.
        MyResultReceiver.ResultCallback callback = this.callback;
        if (callback != null) {
            try {
                callback.onResult(resultCode, resultData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
