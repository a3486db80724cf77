/*
 * A FrameLayout whose only addition is a fixed tag string; every constructor sets it, because the
 * one-argument form delegates to the two-argument one.
 */
package com.evrerio.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The media area of a native ad's view; it keeps its own click listener.
 */
public class VponMediaView extends FrameLayout {

    public VponMediaView(Context context) {
        this(context, null);
    }

    public VponMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTag("VponMediaView");
    }
}
