// Stand-in for the outside ad library's VideoController: only the nested callback type, which
// the ad component uses as a listener type.
package com.google.android.gms.ads;

public final class VideoController {
    /**
     * The ad library's VideoLifecycleCallbacks has onVideoStart, onVideoEnd and other callbacks to
     * override, but this one declares none.
     */
    public abstract static class VideoLifecycleCallbacks {
    }
}
