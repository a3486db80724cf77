package ads.component;

public class AdComponent
{
    public final AdModule modules;

    public AdComponent(final AdModule modules) {
        this.modules = modules;
    }
}
