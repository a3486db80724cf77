package ads.component;

public final class AdCallbackHolder
{
    public final RemoteAdListener listener;

    public AdCallbackHolder(final RemoteAdListener listener) {
        this.listener = listener;
    }
}
