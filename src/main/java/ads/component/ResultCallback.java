package ads.component;

/**
 * Single-method callback that receives a CallbackResult once it is available.
 */
public interface ResultCallback {
    void onResult(CallbackResult p0);
}
