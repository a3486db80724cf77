/*
 * Loads the native getaic library once and exposes its native get.
 */
package com.alvonor.habingoAD;

import android.app.Activity;

public class getaic {
    static
    {
        System.loadLibrary("getaic");
    }

    public native String get(Activity activity);
}
