package ads.component;

/**
 * Marks a listener that an ad component sets hold as ListenerHolder<TrackingEvent>.
 */
public interface TrackingEvent {
}
