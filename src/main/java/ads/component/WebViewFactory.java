package ads.component;

/**
 * Builds the WebView2 with the signals and the video state.
 */
public final class WebViewFactory implements Provider<WebView2> {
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
    public WebView2 get() {
        return new WebView2(configProvider.get(), signalsProvider.get(), videoStateProvider.get());
    }
}
