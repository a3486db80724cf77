// Stand-in for the open-measurement library the SDK calls: the ad's position.
package omid.adsession.video;

public enum Position {
    /**
     * This stub has only STANDALONE, while the OM SDK's Position also has PREROLL, MIDROLL and
     * POSTROLL.
     */
    STANDALONE;

    @Override
    public String toString() {
        return "standalone";
    }
}
