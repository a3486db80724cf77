// Stand-in for the open-measurement library the SDK calls: the video player's state.
package omid.adsession.video;

public enum PlayerState {
    /**
     * This stub has only NORMAL and FULLSCREEN, while the OM SDK's PlayerState also has MINIMIZED,
     * COLLAPSED and EXPANDED.
     */
    NORMAL, FULLSCREEN;

    @Override
    public String toString() {
        return name().toLowerCase();
    }
}
