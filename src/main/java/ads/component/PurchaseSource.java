/*
 * Wraps one MediaSource and implements zzo, so it can be passed wherever a zzo is expected.
 */
package ads.component;

import com.google.android.gms.ads.internal.overlay.zzo;

/**
 * The in-app purchase side of an ad; controls its overlay.
 */
public final class PurchaseSource implements zzo {
    public final MediaSource media;

    public PurchaseSource(MediaSource media) {
        this.media = media;
    }
}
