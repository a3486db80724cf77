// Stand-in for the open-measurement library the SDK calls: a user interaction with the ad.
package omid.adsession.video;

public enum InteractionType {
    /**
     * This stub has only CLICK, while the OM SDK's InteractionType also has INVITATION_ACCEPTED.
     */
    CLICK;

    @Override
    public String toString() {
        return "click";
    }
}
