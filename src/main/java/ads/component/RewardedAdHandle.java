package ads.component;

/**
 * A rewarded ad held by its loader.
 */
public interface RewardedAdHandle
{
}
