package ads.component;

public final class AdComponentHolder
{
    public AdComponent component;
}
