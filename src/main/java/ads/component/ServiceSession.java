/*
 * Immutable group of a ServiceHub, an OverlayConfig, a DataSource.ConfigHolder and a LoaderSource;
 * ServiceSessionFactory builds one per get, and all four are stored as given.
 */
package ads.component;

public final class ServiceSession
{
    public final ServiceHub serviceHub;
    public final OverlayConfig overlayConfig;
    public final DataSource.ConfigHolder configHolder;
    public final LoaderSource loaderSource;

    public ServiceSession(final ServiceHub serviceHub, final OverlayConfig overlayConfig, final DataSource.ConfigHolder configHolder, final LoaderSource loaderSource) {
        this.serviceHub = serviceHub;
        this.overlayConfig = overlayConfig;
        this.configHolder = configHolder;
        this.loaderSource = loaderSource;
    }
}
