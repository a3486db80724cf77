package ads.component;

public interface ForegroundListener
{
    void onForegroundChanged(final boolean foreground);
}
