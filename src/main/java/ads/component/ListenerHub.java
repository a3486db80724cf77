/*
 * Holds one Target, whose volatile listener field lets a write made on one thread be seen on
 * others.
 */
package ads.component;

public final class ListenerHub
{
    public final Target target = new Target();

    /**
     * Where the ad's metadata changes go.
     */
    public static final class Target
    {
        public volatile RewardedAdListener metadataListener;
    }
}
