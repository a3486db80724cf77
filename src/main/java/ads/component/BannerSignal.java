package ads.component;

/**
 * The screen a banner is shown on: size in pixels and density.
 */
public final class BannerSignal
{
    public final int width;
    public final int height;
    public final float density;

    public BannerSignal(final int width, final int height, final float density) {
        this.width = width;
        this.height = height;
        this.density = density;
    }
}
