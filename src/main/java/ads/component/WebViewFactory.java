/*
 * Creates a new AdWebView on every get(), taking the ad configuration, the signals and the video
 * listener set from their providers at that moment. Because the video state arrives through a
 * provider, the web view gets whichever VideoState that provider returns, for example one that
 * VideoCollector builds.
 */
package ads.component;

/**
 * Builds the AdWebView with the signals and the video state.
 */
public final class WebViewFactory implements Provider<AdWebView> {
    public final Provider<AdConfiguration> configProvider;
    public final Provider<SignalsSource> signalsProvider;
    public final Provider<VideoState> videoStateProvider;

    public WebViewFactory(
            Provider<AdConfiguration> configProvider,
            Provider<SignalsSource> signalsProvider,
            Provider<VideoState> videoStateProvider) {
        this.configProvider = configProvider;
        this.signalsProvider = signalsProvider;
        this.videoStateProvider = videoStateProvider;
    }

    @Override
    public AdWebView get() {
        return new AdWebView(configProvider.get(), signalsProvider.get(), videoStateProvider.get());
    }
}
