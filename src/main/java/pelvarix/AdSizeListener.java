/*
 * Single-method callback, so it can be written as a lambda.
 */
package pelvarix;

import android.graphics.Rect;

/**
 * Hears the visible share (percent) and the visible rect of an ad view.
 */
public interface AdSizeListener {
    void onAdSizeChanged(double viewablePercent, Rect rect);
}
