package ads.component;

/**
 * Disconnects the client the loader held when this task was made, so a later load's client is
 * left alone.
 */
public final class CacheDisconnectTask implements Runnable
{
    public final CacheServiceClient client;

    public CacheDisconnectTask(final RemoteAssetLoader loader) {
        this.client = loader.client;
    }

    @Override
    public void run() {
        if (this.client != null) {
            this.client.disconnect();
        }
    }
}
