package ads.component;

/**
 * Hands the loader's client to the future once the service is connected. The client is read on
 * connect, since the loader sets it after building this callback.
 */
public final class CacheConnectedCallback implements Runnable
{
    public final RemoteAssetLoader loader;
    public final SettableResult future;

    public CacheConnectedCallback(final RemoteAssetLoader loader, final SettableResult future) {
        this.loader = loader;
        this.future = future;
    }

    @Override
    public void run() {
        this.future.set(this.loader.client);
    }
}
