// Stand-in for the outside ad library's overlay controller type: an empty interface that the ad
// component's purchase source implements.
package com.google.android.gms.ads.internal.overlay;

public interface zzo {
}
