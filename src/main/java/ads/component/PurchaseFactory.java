/*
 * Builds a new PurchaseSource on every get around whatever MediaSource the provider yields at that
 * moment.
 */
package ads.component;

/**
 * Builds the PurchaseSource of the media source.
 */
public final class PurchaseFactory implements Provider<PurchaseSource> {
    public final Provider<MediaSource> mediaProvider;

    public PurchaseFactory(Provider<MediaSource> mediaProvider) {
        this.mediaProvider = mediaProvider;
    }

    @Override
    public PurchaseSource get() {
        return new PurchaseSource(mediaProvider.get());
    }
}
