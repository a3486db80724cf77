package ads.component;

/**
 * Single-method callback that receives a Result once it is available.
 */
public interface ResultCallback {
    void onResult(Result result);
}
