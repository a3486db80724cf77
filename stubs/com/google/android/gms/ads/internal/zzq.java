// Stand-in for the outside ads runtime's service locator (Google Play services): a millisecond
// clock and the Looper of a background thread.
package com.google.android.gms.ads.internal;

import android.os.HandlerThread;
import android.os.Looper;

public final class zzq
{
    private static final Clock CLOCK = new Clock();
    private static Loopers loopers;

    private zzq() {
    }

    public static Clock zzld() {
        return CLOCK;
    }

    public static synchronized Loopers zzlk() {
        if (loopers == null) {
            loopers = new Loopers();
        }
        return loopers;
    }

    public static final class Clock
    {
        public long currentTimeMillis() {
            return System.currentTimeMillis();
        }
    }

    public static final class Loopers
    {
        private final HandlerThread thread = new HandlerThread("AdsLooper");

        Loopers() {
            this.thread.start();
        }

        public Looper getLooper() {
            return this.thread.getLooper();
        }
    }
}
