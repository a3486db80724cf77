/*
 * Combines four providers into ServiceSession instances; it implements the raw Provider type, so
 * get is declared to return Object.
 */
package ads.component;

/**
 * Each get() creates a new ServiceSession, and nothing is cached here.
 */
public final class ServiceSessionFactory implements Provider {
  public final Provider<ServiceHub> serviceHubProvider;

  public final Provider<OverlayConfig> overlayConfigProvider;

  public final Provider<DataSource.ConfigHolder> configHolderProvider;

  public final Provider<LoaderSource> loaderSourceProvider;

  public ServiceSessionFactory(Provider<ServiceHub> serviceHubProvider, Provider<OverlayConfig> overlayConfigProvider, Provider<DataSource.ConfigHolder> configHolderProvider, Provider<LoaderSource> loaderSourceProvider) {
    this.serviceHubProvider = serviceHubProvider;
    this.overlayConfigProvider = overlayConfigProvider;
    this.configHolderProvider = configHolderProvider;
    this.loaderSourceProvider = loaderSourceProvider;
  }

  /**
   * The four providers are read in constructor order on every call.
   */
  @Override
  public final Object get() {
    // Callers must cast the result to ServiceSession themselves, and because the type is raw, the
    // compiler checks nothing at that cast.
    return new ServiceSession(serviceHubProvider.get(), overlayConfigProvider.get(), configHolderProvider.get(), loaderSourceProvider.get());
  }
}
