/*
 * Couples the AdModule that AdComponent keeps with a provider of the listener that receives load
 * failures; RewardedAdLoader creates it through the nested Builder.
 */
package ads.component;

/**
 * The component built for one rewarded request; once loaded it is the ad itself.
 */
public final class RewardedAdComponent extends AdComponent implements RewardedAdHandle
{
    public final Provider<RewardedAdListener> failureListenerProvider;

    public RewardedAdComponent(final AdModule modules, final Provider<RewardedAdListener> failureListenerProvider) {
        super(modules);
        this.failureListenerProvider = failureListenerProvider;
    }

    /**
     * Returns the same AdModule that was passed to the constructor.
     */
    public AdModule eventModule() {
        return this.modules;
    }

    public interface Builder
    {
        RewardedAdComponent build();
    }
}
