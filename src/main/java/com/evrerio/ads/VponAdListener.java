/*
 * Every callback has an empty default, so a listener overrides only the events it needs.
 */
package com.evrerio.ads;

/**
 * Hears an ad's load result and its closing.
 */
public interface VponAdListener {
    default void onAdLoaded() {
    }

    default void onAdFailedToLoad(VponAdRequest.VponErrorCode errorCode) {
    }

    default void onAdClosed() {
    }
}
