package ads.component;

/**
 * Marks a listener that an ad component sets hold as ListenerHolder<InterstitialEvent>.
 */
public interface InterstitialEvent {
}
