/*
 * The executor provider always gives AdExecutors.LISTENER, so between holders only the
 * PurchaseSource can differ.
 */
package ads.component;

import com.google.android.gms.ads.internal.overlay.zzo;

/**
 * Holds the PurchaseSource as a zzo listener on the LISTENER executor.
 */
public final class OverlayFactory extends HolderFactory<zzo> {
    public OverlayFactory(SharedLock lock, Provider<PurchaseSource> purchaseProvider) {
        super(purchaseProvider, () -> AdExecutors.LISTENER);
    }
}
