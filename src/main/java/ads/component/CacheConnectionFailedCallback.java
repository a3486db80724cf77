package ads.component;

public final class CacheConnectionFailedCallback implements Runnable
{
    public final SettableResult future;

    public CacheConnectionFailedCallback(final SettableResult future) {
        this.future = future;
    }

    @Override
    public void run() {
        this.future.setException(new RequestError("Cache service connection failed"));
    }
}
