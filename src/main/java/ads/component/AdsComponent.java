/*
 * Builds the object graph for an ad scope from a parent component, an app config and host
 * callbacks. The constructor creates each provider from providers assigned earlier in the same
 * constructor, from the parent and root components, and from a lock, event bus and signals object
 * made here. Listener sources are merged with ProviderSetBuilder into set providers, and each set
 * feeds one collector, such as MediaCollector, RewardCollector or PurchaseCollector. The bundle
 * methods and the two getters then read the collectors and a few other providers through get().
 * Fields are filled in a single pass, so the order of assignments follows the order of
 * dependencies.
 */
package ads.component;

import android.view.View;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.internal.overlay.zzo;
import com.google.android.gms.ads.internal.zzc;

import common.util.TimeSource;

import java.util.Set;

import org.json.JSONObject;

/**
 * The class only wires objects: the constructor builds providers and the methods read them. Every
 * provider field is public and non-final, and within this class only the constructor assigns them.
 */
public final class AdsComponent extends ComponentBase {
    /**
     * The field initializer runs before the constructor body, so this lock is non-null when the
     * constructor passes this one instance to SessionFactory, TrackingProviderFactory and
     * OverlayFactory.
     */
    public final SharedLock sharedLock = new SharedLock();
    /**
     * Supplied by the caller. It is read by AdConfigurationFactory and TaskRunnerFactory, so
     * configProvider and taskRunner both come from it.
     */
    public final AppConfig appConfig;
    /**
     * A new bus for each component, passed only to AdManagerFactory.
     */
    public final EventBus eventBus;
    /**
     * A new instance for each component, passed only to StorageFactory as its first argument.
     */
    public final AdSignals adSignals;
    /**
     * Almost every factory below reads this component's providers: app context, context, shared
     * resource and listener groups. Through rootComponent it also supplies the clock, executor,
     * option and extras providers.
     */
    public final ParentComponent parentComponent;
    /**
     * The same callbacks reach HostBridge, TrackingFactory and RequestFactory, so the view,
     * tracking and request paths share one host.
     */
    public final HostCallbacks hostCallbacks;

    /**
     * Assigns every provider field in dependency order, each built from fields set on earlier
     * lines. Non-final reference fields start as null, so moving an assignment below one of its
     * readers would pass null into that reader's factory.
     */
    public AdsComponent(
            ParentComponent parentComponent,
            AppConfig appConfig,
            HostCallbacks hostCallbacks,
            AdsModule module) {
        // parentComponent must be stored first because the factories below reach its providers
        // through this field.
        this.parentComponent = parentComponent;
        this.appConfig = appConfig;
        this.hostCallbacks = hostCallbacks;
        this.eventBus = new EventBus();

        // Created before storageProvider, which is the only provider that takes it.
        this.adSignals = new AdSignals();
        // Root of the configuration chain, and the only provider here that isn't wrapped in
        // DoubleCheck.provider. The dispatcher, JSON config, request info, client, context,
        // banner, ping, web view, header and storage factories all read it.
        this.configProvider = new AdConfigurationFactory(appConfig);
        // Shared by primaryListenerProvider and trackingProvider. Each of them pairs it with
        // sharedLock, so those two listeners get the same dispatcher source and the same lock. It
        // is declared with the raw Provider type.
        this.dispatcherProvider =
                DoubleCheck.provider(
                        new ContextDispatcher(
                                this.parentComponent.appContextProvider,
                                this.configProvider,
                                this.parentComponent.rootComponent.dispatcherOptionsProvider));
        // This is the only individual element of the AdListener set assembled below.
        this.primaryListenerProvider =
                DoubleCheck.provider(new SessionFactory(sharedLock, this.dispatcherProvider));
        // Derived from the root clock. The single time source it yields goes to both CacheFactory
        // and NetworkFactory.
        this.timeSourceProvider =
                DoubleCheck.provider(new TimeProviderFactory(this.parentComponent.rootComponent.clockProvider));
        // Derived from configProvider. It is reused by request info and by NetworkStore,
        // RewardSetFactory and RequestStoreFactory, and each of those three pairs it with
        // networkProvider and the direct executor.
        this.jsonConfigProvider =
                DoubleCheck.provider(new JsonConfigFactory(configProvider));
        // Combines config, ads info, the JSON config and RequestDefaults.INSTANCE. Both the URL
        // and cache factories read it, so both work from one request info chain.
        this.requestInfoProvider =
                DoubleCheck.provider(
                        new ClientFactory(
                                this.configProvider,
                                this.parentComponent.rootComponent.adsInfoProvider,
                                this.jsonConfigProvider,
                                RequestDefaults.INSTANCE));
        // Pairs the parent context with request info. NetworkFactory is its only reader.
        this.urlProvider =
                DoubleCheck.provider(
                        new UrlFactory(
                                this.parentComponent.contextProvider,
                                this.requestInfoProvider));
        // Built from request info and the shared time source. IgnoredValueProviders.INSTANCE fills
        // its third slot.
        this.cacheProvider =
                DoubleCheck.provider(
                        new CacheFactory(
                                this.requestInfoProvider,
                                this.timeSourceProvider,
                                IgnoredValueProviders.INSTANCE));
        // Combines time, URL, root executor, cache and network options. The three stores and
        // RootFactory read this provider, so every network-backed set and the root draw on one
        // source.
        this.networkProvider =
                DoubleCheck.provider(
                        NetworkFactory.create(
                                this.timeSourceProvider,
                                this.urlProvider,
                                this.parentComponent.rootComponent.executorProvider,
                                this.cacheProvider,
                                this.parentComponent.rootComponent.networkOptionsProvider));
        // Its result is a whole set of AdListener holders, so it is added below as a collection
        // source, not an individual one.
        this.listenerSetsProvider =
                DoubleCheck.provider(
                        new NetworkStore(
                                this.networkProvider,
                                DirectExecutorProvider.INSTANCE,
                                this.jsonConfigProvider));
        // Individual providers add one element each; collection providers add a whole set.
        ProviderSetBuilder signalListenerBuilder = SetBuilder.builder(1, 3);
        // Each builder(a, b) call in this constructor takes a as the number of individual adds
        // that follow and b as the number of collection adds. Here there is 1 individual add and 3
        // collection adds. For tracking, builder(6, 4) is followed by six individual and four
        // collection adds. Adding a source means raising the matching number.
        signalListenerBuilder.collectionProviders.add(this.parentComponent.baseAdListeners);
        signalListenerBuilder.collectionProviders.add(this.parentComponent.extraAdListeners);
        signalListenerBuilder.individualProviders.add(this.primaryListenerProvider);
        signalListenerBuilder.collectionProviders.add(this.listenerSetsProvider);
        // SettingsFactory receives the same provider object that the field holds.
        this.signalListenersProvider = signalListenerBuilder.build();
        // Settings come from the merged AdListener set. getSettings returns this provider's value,
        // and RootFactory receives the provider itself.
        this.settingsProvider =
                DoubleCheck.provider(new SettingsFactory(this.signalListenersProvider));
        // One wrapped SharedStateSource.INSTANCE serves six factories: interstitial, overlay,
        // reward close, app event, video and app open. Each pairs it with the root executor
        // provider.
        this.sharedStateProvider =
                DoubleCheck.provider(SharedStateSource.INSTANCE);
        this.interstitialListenerProvider =
                DoubleCheck.provider(
                        new InterstitialAdEventFactory(
                                this.sharedStateProvider,
                                this.parentComponent.rootComponent.executorProvider));
        // Built straight from appConfig and not wrapped in DoubleCheck.provider. ClientBuilder and
        // ContextFactory both read it.
        this.taskRunner =
                new TaskRunnerFactory(appConfig);
        // Exposes hostCallbacks as a Provider<View> for ClientBuilder.
        this.viewHolderProvider =
                new HostBridge(hostCallbacks);
        // Four wrappers read this client source, each with the direct executor:
        // adListenerProvider, overlayCloseProvider, rewardTimerProvider and trackingCloseProvider.
        // As a result the interstitial, overlay, reward and tracking sets each hold one
        // client-derived entry.
        this.clientProvider =
                DoubleCheck.provider(
                        ClientBuilder.create(
                                this.parentComponent.contextProvider,
                                DirectExecutorProvider.INSTANCE,
                                this.parentComponent.rootComponent.clientOptionsProvider,
                                this.taskRunner,
                                this.configProvider,
                                this.parentComponent.sharedResourceProvider,
                                this.viewHolderProvider,
                                this.parentComponent.rootComponent.rootOptionsProvider,
                                this.parentComponent.rootComponent.clientExtrasProvider));
        this.adListenerProvider =
                new ReferenceFactory(
                        this.clientProvider,
                        DirectExecutorProvider.INSTANCE);
        // The interstitial set has five sources: the parent's single listener, two parent
        // collections, the shared-state entry and the client entry. MediaCollector reads the
        // result, and mediaProvider then feeds PurchaseFactory, RootFactory and both bundles.
        ProviderSetBuilder adListenerBuilder = SetBuilder.builder(3, 2);
        adListenerBuilder.individualProviders.add(this.parentComponent.interstitialListener);
        adListenerBuilder.collectionProviders.add(this.parentComponent.interstitialListeners);
        adListenerBuilder.collectionProviders.add(this.parentComponent.extraInterstitialListeners);
        adListenerBuilder.individualProviders.add(this.interstitialListenerProvider);
        adListenerBuilder.individualProviders.add(this.adListenerProvider);
        this.adListenerSetProvider = adListenerBuilder.build();
        this.mediaProvider =
                DoubleCheck.provider(new MediaCollector(this.adListenerSetProvider));
        this.overlayListenerProvider =
                DoubleCheck.provider(
                        new OverlayEventFactory(
                                this.sharedStateProvider,
                                this.parentComponent.rootComponent.executorProvider));
        this.overlayCloseProvider =
                new ClientRef(
                        this.clientProvider,
                        DirectExecutorProvider.INSTANCE);
        // The overlay set has two parent singles, two parent collections, the shared-state entry
        // and the client entry. AdDataCollector turns it into adDataProvider, which RootFactory
        // and both bundles read.
        ProviderSetBuilder overlayListenerBuilder = SetBuilder.builder(4, 2);
        overlayListenerBuilder.individualProviders.add(this.parentComponent.overlayListener);
        overlayListenerBuilder.individualProviders.add(this.parentComponent.secondOverlayListener);
        overlayListenerBuilder.collectionProviders.add(this.parentComponent.overlayListeners);
        overlayListenerBuilder.collectionProviders.add(this.parentComponent.extraOverlayListeners);
        overlayListenerBuilder.individualProviders.add(this.overlayListenerProvider);
        overlayListenerBuilder.individualProviders.add(this.overlayCloseProvider);
        this.overlayListenerSetProvider = overlayListenerBuilder.build();
        this.adDataProvider =
                DoubleCheck.provider(
                        new AdDataCollector(this.overlayListenerSetProvider));
        // Combines the parent context, the root context options and extras, taskRunner and config.
        // rewardListenerProvider, signalDelegateProvider and interstitialProvider read it, each
        // with the direct executor.
        this.contextProvider =
                DoubleCheck.provider(
                        ContextFactory.create(
                                this.parentComponent.contextProvider,
                                this.parentComponent.rootComponent.contextOptionsProvider,
                                this.parentComponent.rootComponent.contextExtrasProvider,
                                this.taskRunner,
                                this.configProvider));
        this.rewardListenerProvider =
                DoubleCheck.provider(
                        new RewardProviderFactory(
                                this.contextProvider,
                                DirectExecutorProvider.INSTANCE));
        this.rewardCloseProvider =
                DoubleCheck.provider(
                        new RewardCloseFactory(
                                this.sharedStateProvider,
                                this.parentComponent.rootComponent.executorProvider));
        this.appEventProvider =
                DoubleCheck.provider(
                        new AppEventFactory(
                                this.sharedStateProvider,
                                this.parentComponent.rootComponent.executorProvider));
        // The app event set merges the parent's collection with the shared-state entry.
        // BannerFactory reads it together with config, and the banner source in turn backs
        // rewardStateProvider and videoCloseProvider.
        ProviderSetBuilder appEventBuilder = SetBuilder.builder(1, 1);
        appEventBuilder.collectionProviders.add(this.parentComponent.appEventListeners);
        appEventBuilder.individualProviders.add(this.appEventProvider);
        this.appEventSetProvider = appEventBuilder.build();
        this.bannerProvider =
                DoubleCheck.provider(
                        new BannerFactory(
                                this.appEventSetProvider,
                                this.configProvider));
        // rewardStateProvider and rewardTimerProvider are plain factories. The other two reward
        // listeners above are wrapped in DoubleCheck.provider.
        this.rewardStateProvider =
                new RewardStateFactory(
                        this.bannerProvider,
                        DirectExecutorProvider.INSTANCE);
        this.rewardTimerProvider =
                new RewardTimerFactory(
                        this.clientProvider,
                        DirectExecutorProvider.INSTANCE);
        // This third network store, like the other two, yields a whole set. It is added to the
        // reward builder as a collection source.
        this.rewardSetProvider =
                DoubleCheck.provider(
                        new RewardSetFactory(
                                this.networkProvider,
                                DirectExecutorProvider.INSTANCE,
                                this.jsonConfigProvider));
        // The reward set draws on nine sources: two parent singles, two parent collections, four
        // listener wrappers and the network store. RewardCollector reads it, and its
        // signalsProvider is read by WebViewFactory, getSignals and both bundles.
        ProviderSetBuilder rewardBuilder = SetBuilder.builder(6, 3);
        rewardBuilder.individualProviders.add(this.parentComponent.rewardListener);
        rewardBuilder.individualProviders.add(this.parentComponent.secondRewardListener);
        rewardBuilder.collectionProviders.add(this.parentComponent.rewardListeners);
        rewardBuilder.collectionProviders.add(this.parentComponent.extraRewardListeners);
        rewardBuilder.individualProviders.add(this.rewardListenerProvider);
        rewardBuilder.individualProviders.add(this.rewardCloseProvider);
        rewardBuilder.individualProviders.add(this.rewardStateProvider);
        rewardBuilder.individualProviders.add(this.rewardTimerProvider);
        rewardBuilder.collectionProviders.add(this.rewardSetProvider);
        this.rewardSetsProvider = rewardBuilder.build();
        this.signalsProvider =
                DoubleCheck.provider(
                        new RewardCollector(this.rewardSetsProvider));
        // The ping chain runs from config and the shared resource to a ping source, then to one
        // listener, which is merged with the parent's ping listeners and collected by
        // PingCollector into pingSenderProvider.
        this.pingProvider =
                DoubleCheck.provider(
                        new PingFactory(
                                this.configProvider,
                                this.parentComponent.sharedResourceProvider));
        this.pingListenerProvider =
                new PingListenerFactory(
                        this.pingProvider,
                        DirectExecutorProvider.INSTANCE);
        ProviderSetBuilder pingListenerBuilder = SetBuilder.builder(1, 1);
        pingListenerBuilder.collectionProviders.add(this.parentComponent.pingListeners);
        pingListenerBuilder.individualProviders.add(this.pingListenerProvider);
        this.pingListenerSetProvider = pingListenerBuilder.build();
        this.pingSenderProvider =
                DoubleCheck.provider(
                        new PingCollector(this.pingListenerSetProvider));
        // The video set merges the parent's collection, a shared-state entry and a banner-derived
        // entry. VideoCollector turns it into videoStateProvider for WebViewFactory.
        this.videoListenerProvider =
                DoubleCheck.provider(
                        new VideoFactory(
                                this.sharedStateProvider,
                                this.parentComponent.rootComponent.executorProvider));
        this.videoCloseProvider =
                new BannerRef(
                        this.bannerProvider,
                        DirectExecutorProvider.INSTANCE);
        ProviderSetBuilder videoListenerBuilder = SetBuilder.builder(2, 1);
        videoListenerBuilder.collectionProviders.add(this.parentComponent.videoListeners);
        videoListenerBuilder.individualProviders.add(this.videoListenerProvider);
        videoListenerBuilder.individualProviders.add(this.videoCloseProvider);
        this.videoListenerSetProvider = videoListenerBuilder.build();
        this.videoStateProvider =
                DoubleCheck.provider(
                        new VideoCollector(this.videoListenerSetProvider));
        // Needs signalsProvider and videoStateProvider, so it must stay below both.
        // TrackingFactory and RequestFactory read it, each with hostCallbacks.
        this.webViewProvider =
                DoubleCheck.provider(
                        new WebViewFactory(
                                this.configProvider,
                                this.signalsProvider,
                                this.videoStateProvider));
        this.trackingSetProvider =
                new TrackingFactory(
                        hostCallbacks,
                        this.webViewProvider);
        // Built from the same sharedLock and dispatcherProvider as primaryListenerProvider.
        this.trackingProvider =
                DoubleCheck.provider(
                        new TrackingProviderFactory(
                                sharedLock,
                                this.dispatcherProvider));
        this.trackingCloseProvider =
                new TrackingRef(
                        this.clientProvider,
                        DirectExecutorProvider.INSTANCE);
        // The tracking set is the largest here, with four parent singles, three parent
        // collections, the web-view-based set and two listener wrappers. PurchaseCollector turns
        // it into inAppProvider, which both bundles read.
        ProviderSetBuilder trackingListenerBuilder = SetBuilder.builder(6, 4);
        trackingListenerBuilder.individualProviders.add(this.parentComponent.trackingListener);
        trackingListenerBuilder.individualProviders.add(this.parentComponent.secondTrackingListener);
        trackingListenerBuilder.individualProviders.add(this.parentComponent.thirdTrackingListener);
        trackingListenerBuilder.collectionProviders.add(this.parentComponent.trackingListeners);
        trackingListenerBuilder.collectionProviders.add(this.parentComponent.extraTrackingListeners);
        trackingListenerBuilder.collectionProviders.add(this.parentComponent.moreTrackingListeners);
        trackingListenerBuilder.individualProviders.add(this.parentComponent.fourthTrackingListener);
        trackingListenerBuilder.collectionProviders.add(this.trackingSetProvider);
        trackingListenerBuilder.individualProviders.add(this.trackingProvider);
        trackingListenerBuilder.individualProviders.add(this.trackingCloseProvider);
        this.trackingListenerSetProvider = trackingListenerBuilder.build();
        this.inAppProvider =
                DoubleCheck.provider(
                        new PurchaseCollector(this.trackingListenerSetProvider));
        // Built from mediaProvider, so it depends on the interstitial set above. OverlayFactory
        // pairs it with sharedLock.
        this.purchaseProvider =
                DoubleCheck.provider(
                        new PurchaseFactory(this.mediaProvider));
        this.overlayControllerProvider =
                new OverlayFactory(sharedLock, this.purchaseProvider);
        // The parent's controller listeners plus the lock-and-purchase entry feed AdLoaderFactory.
        // adLoaderProvider is read by RootFactory and both bundles.
        ProviderSetBuilder overlayControllerBuilder = SetBuilder.builder(1, 1);
        overlayControllerBuilder.collectionProviders.add(this.parentComponent.overlayControllerListeners);
        overlayControllerBuilder.individualProviders.add(this.overlayControllerProvider);
        this.overlayControllerSetProvider = overlayControllerBuilder.build();
        this.adLoaderProvider =
                DoubleCheck.provider(
                        new AdLoaderFactory(
                                this.overlayControllerSetProvider));
        // The only source here is the parent's lifecycle callback collection, hence builder(0, 1).
        // LifecycleCollector turns it into videoLifecycleProvider for the bundles.
        ProviderSetBuilder lifecycleCallbacksBuilder = SetBuilder.builder(0, 1);
        lifecycleCallbacksBuilder.collectionProviders.add(this.parentComponent.lifecycleCallbacks);
        this.lifecycleCallbacksProvider = lifecycleCallbacksBuilder.build();
        this.videoLifecycleProvider =
                DoubleCheck.provider(
                        new LifecycleCollector(this.lifecycleCallbacksProvider));
        this.signalDelegateProvider =
                DoubleCheck.provider(
                        new SignalDelegateFactory(
                                this.contextProvider,
                                DirectExecutorProvider.INSTANCE));
        // A single context-derived delegate and no collections, hence builder(1, 0). GpsCollector
        // turns the set into gpsProvider for the bundles.
        ProviderSetBuilder signalDelegateBuilder = SetBuilder.builder(1, 0);
        signalDelegateBuilder.individualProviders.add(this.signalDelegateProvider);
        this.signalDelegateSetProvider = signalDelegateBuilder.build();
        this.gpsProvider =
                DoubleCheck.provider(
                        new GpsCollector(
                                this.signalDelegateSetProvider));
        this.appOpenListenerProvider =
                DoubleCheck.provider(
                        new AppOpenFactory(
                                this.sharedStateProvider,
                                this.parentComponent.rootComponent.executorProvider));
        ProviderSetBuilder appOpenListenerBuilder = SetBuilder.builder(1, 1);
        appOpenListenerBuilder.collectionProviders.add(this.parentComponent.appOpenListeners);
        appOpenListenerBuilder.individualProviders.add(this.appOpenListenerProvider);
        this.appOpenListenerSetProvider = appOpenListenerBuilder.build();
        // A plain collector with no DoubleCheck wrapper. RatingFactory reads it next to the
        // interstitial set.
        this.appOpenProvider =
                new AppOpenCollector(
                        this.appOpenListenerSetProvider);
        this.interstitialProvider =
                DoubleCheck.provider(
                        new InterstitialFactory(
                                this.contextProvider,
                                DirectExecutorProvider.INSTANCE));
        ProviderSetBuilder interstitialBuilder = SetBuilder.builder(1, 0);
        interstitialBuilder.individualProviders.add(this.interstitialProvider);
        this.interstitialSetProvider = interstitialBuilder.build();
        // Combines the app open source, the context-derived interstitial set and the direct
        // executor into ratingProvider. ratingProvider is the last argument of both bundles.
        this.ratingProvider =
                DoubleCheck.provider(
                        new RatingFactory(
                                this.appOpenProvider,
                                this.interstitialSetProvider,
                                DirectExecutorProvider.INSTANCE));
        this.requestListenerSetProvider =
                new RequestFactory(
                        hostCallbacks,
                        this.webViewProvider);
        this.requestTrackerSetProvider =
                DoubleCheck.provider(
                        new RequestStoreFactory(
                                this.networkProvider,
                                DirectExecutorProvider.INSTANCE,
                                this.jsonConfigProvider));
        // The request hook set has three collection sources: parent listeners, the web-view-based
        // set and the network store. HeaderFactory combines it with app context and config.
        ProviderSetBuilder requestHookBuilder = SetBuilder.builder(0, 3);
        requestHookBuilder.collectionProviders.add(this.parentComponent.requestListeners);
        requestHookBuilder.collectionProviders.add(this.requestListenerSetProvider);
        requestHookBuilder.collectionProviders.add(this.requestTrackerSetProvider);
        this.requestHookSetProvider = requestHookBuilder.build();
        this.headerProvider =
                DoubleCheck.provider(
                        new HeaderFactory(
                                this.parentComponent.appContextProvider,
                                this.requestHookSetProvider,
                                this.configProvider));
        // Takes adSignals, app context, ads info, config and storage options. AdManagerFactory and
        // RootFactory both read this one storage provider.
        this.storageProvider =
                DoubleCheck.provider(
                        StorageFactory.create(
                                this.adSignals,
                                this.parentComponent.appContextProvider,
                                this.parentComponent.rootComponent.adsInfoProvider,
                                this.configProvider,
                                this.parentComponent.rootComponent.storageOptionsProvider));
        // The event bus created in this constructor goes only here, together with app context and
        // storage.
        this.adManagerProvider =
                DoubleCheck.provider(
                        new AdManagerFactory(
                                this.eventBus,
                                this.parentComponent.appContextProvider,
                                this.storageProvider));
        // Only the parent's tag listeners, hence builder(0, 1). TagFactory turns the set into
        // tagProvider for RootFactory.
        ProviderSetBuilder tagListenerBuilder = SetBuilder.builder(0, 1);
        tagListenerBuilder.collectionProviders.add(this.parentComponent.tagListeners);
        this.tagListenerSetProvider = tagListenerBuilder.build();
        this.tagProvider =
                DoubleCheck.provider(
                        new TagFactory(this.tagListenerSetProvider));
        // Assigned last because it reads thirteen inputs. Nine are providers assigned across this
        // constructor and four come from the parent or root component.
        this.rootProvider =
                DoubleCheck.provider(
                        RootFactory.create(
                                this.adDataProvider,
                                this.mediaProvider,
                                this.parentComponent.adStateProvider,
                                this.adLoaderProvider,
                                this.parentComponent.adDelegateProvider,
                                this.parentComponent.rootComponent.executorProvider,
                                this.headerProvider,
                                this.networkProvider,
                                this.adManagerProvider,
                                this.settingsProvider,
                                this.storageProvider,
                                this.parentComponent.rootComponent.rootOptionsProvider,
                                this.tagProvider));
    }

    @Override
    public final PrimaryBundle createPrimaryBundle() {
        // Calls get() on nine providers in a fixed order: ad data, signals, media, in-app, parent
        // ad delegate, ad loader, video lifecycle, GPS and rating.
        return new PrimaryBundle(
                this.adDataProvider.get(),
                this.signalsProvider.get(),
                this.mediaProvider.get(),
                this.inAppProvider.get(),
                this.parentComponent.adDelegateProvider.get(),
                this.adLoaderProvider.get(),
                this.videoLifecycleProvider.get(),
                this.gpsProvider.get(),
                this.ratingProvider.get());
    }

    @Override
    public final SecondaryBundle createSecondaryBundle() {
        // Passes the same nine values in the same order as createPrimaryBundle, so the two bundles
        // are built from identical inputs.
        return new SecondaryBundle(
                this.adDataProvider.get(),
                this.signalsProvider.get(),
                this.mediaProvider.get(),
                this.inAppProvider.get(),
                this.parentComponent.adDelegateProvider.get(),
                this.adLoaderProvider.get(),
                this.videoLifecycleProvider.get(),
                this.gpsProvider.get(),
                this.ratingProvider.get());
    }

    /**
     * Set from AdConfigurationFactory without a DoubleCheck.provider wrapper.
     */
    public Provider<AdConfiguration> configProvider;

    public Provider dispatcherProvider;

    public Provider<ListenerHolder<AdListener>> primaryListenerProvider;

    public Provider<TimeSource> timeSourceProvider;

    public Provider<JSONObject> jsonConfigProvider;

    public Provider<RequestInfo> requestInfoProvider;

    public Provider<UrlSource> urlProvider;

    public Provider<CacheSource> cacheProvider;

    public Provider<NetworkSource> networkProvider;

    public Provider<Set<ListenerHolder<AdListener>>> listenerSetsProvider;

    /**
     * The merged AdListener holders: two parent collections, the primary listener and the network
     * store set. SettingsFactory receives this very provider object.
     */
    public Provider<Set<ListenerHolder<AdListener>>> signalListenersProvider;

    public Provider<SettingsModel> settingsProvider;

    public Provider<SharedStateListener> sharedStateProvider;

    public Provider<ListenerHolder<InterstitialAdEvent>> interstitialListenerProvider;

    public Provider<TaskRunner> taskRunner;

    public Provider<View> viewHolderProvider;

    /**
     * Four listener wrappers read this client source, and ClientBuilder builds it with the view
     * provider from hostCallbacks.
     */
    public Provider<ClientSource> clientProvider;

    public Provider<ListenerHolder<InterstitialAdEvent>> adListenerProvider;

    public Provider<Set<ListenerHolder<InterstitialAdEvent>>> adListenerSetProvider;

    public Provider<MediaSource> mediaProvider;

    public Provider<ListenerHolder<OverlayEvent>> overlayListenerProvider;

    public Provider<ListenerHolder<OverlayEvent>> overlayCloseProvider;

    public Provider<Set<ListenerHolder<OverlayEvent>>> overlayListenerSetProvider;

    public Provider<AdData> adDataProvider;

    public Provider<ContextHolder> contextProvider;

    public Provider<ListenerHolder<RewardEvent>> rewardListenerProvider;

    public Provider<ListenerHolder<RewardEvent>> rewardCloseProvider;

    public Provider<ListenerHolder<AppEvent>> appEventProvider;

    public Provider<Set<ListenerHolder<AppEvent>>> appEventSetProvider;

    public Provider<BannerSource> bannerProvider;

    public Provider<ListenerHolder<RewardEvent>> rewardStateProvider;

    public Provider<ListenerHolder<RewardEvent>> rewardTimerProvider;

    public Provider<Set<ListenerHolder<RewardEvent>>> rewardSetProvider;

    /**
     * The merged reward set that RewardCollector reads.
     */
    public Provider<Set<ListenerHolder<RewardEvent>>> rewardSetsProvider;

    public Provider<SignalsSource> signalsProvider;

    public Provider<PingSource> pingProvider;

    public Provider<ListenerHolder<PingEvent>> pingListenerProvider;

    public Provider<Set<ListenerHolder<PingEvent>>> pingListenerSetProvider;

    public Provider<PingSender> pingSenderProvider;

    public Provider<ListenerHolder<VideoEvent>> videoListenerProvider;

    public Provider<ListenerHolder<VideoEvent>> videoCloseProvider;

    public Provider<Set<ListenerHolder<VideoEvent>>> videoListenerSetProvider;

    public Provider<VideoState> videoStateProvider;

    /**
     * Built from config, signals and video state. It feeds the tracking and request sets.
     */
    public Provider<AdWebView> webViewProvider;

    public Provider<Set<ListenerHolder<TrackingEvent>>> trackingSetProvider;

    public Provider<ListenerHolder<TrackingEvent>> trackingProvider;

    public Provider<ListenerHolder<TrackingEvent>> trackingCloseProvider;

    /**
     * The ten-source tracking set that feeds PurchaseCollector.
     */
    public Provider<Set<ListenerHolder<TrackingEvent>>> trackingListenerSetProvider;

    public Provider<InAppSource> inAppProvider;

    public Provider<PurchaseSource> purchaseProvider;

    public Provider<ListenerHolder<zzo>> overlayControllerProvider;

    public Provider<Set<ListenerHolder<zzo>>> overlayControllerSetProvider;

    public Provider<AdLoader> adLoaderProvider;

    public Provider<Set<ListenerHolder<VideoController.VideoLifecycleCallbacks>>> lifecycleCallbacksProvider;

    public Provider<VideoLifecycleListeners> videoLifecycleProvider;

    public Provider<ListenerHolder<SignalDelegate>> signalDelegateProvider;

    public Provider<Set<ListenerHolder<SignalDelegate>>> signalDelegateSetProvider;

    public Provider<GpsSource> gpsProvider;

    public Provider<ListenerHolder<AppOpenEvent>> appOpenListenerProvider;

    public Provider<Set<ListenerHolder<AppOpenEvent>>> appOpenListenerSetProvider;

    public Provider<AppOpenSource> appOpenProvider;

    public Provider<ListenerHolder<InterstitialEvent>> interstitialProvider;

    public Provider<Set<ListenerHolder<InterstitialEvent>>> interstitialSetProvider;

    public Provider<RatingSource> ratingProvider;

    public Provider<Set<ListenerHolder<RequestEvent>>> requestListenerSetProvider;

    public Provider<Set<ListenerHolder<RequestEvent>>> requestTrackerSetProvider;

    public Provider<Set<ListenerHolder<RequestEvent>>> requestHookSetProvider;

    public Provider<HeaderSource> headerProvider;

    public Provider<StorageSource> storageProvider;

    /**
     * Typed by the imported zzc. AdManagerFactory builds it from the event bus, app context and
     * storage.
     */
    public Provider<zzc> adManagerProvider;

    public Provider<Set<ListenerHolder<TagEvent>>> tagListenerSetProvider;

    public Provider<TagSource> tagProvider;

    /**
     * The final assignment in the constructor. It combines most of the graph built above.
     */
    public Provider<RootSource> rootProvider;

    @Override
    public final SignalsSource getSignals() {
        // Yields RewardCollector's value over the nine-source reward set. Both bundles read the
        // same provider.
        return this.signalsProvider.get();
    }

    @Override
    public final SettingsModel getSettings() {
        // Yields SettingsFactory's value over the merged AdListener set.
        return this.settingsProvider.get();
    }
}
