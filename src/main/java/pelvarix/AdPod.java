package pelvarix;

import java.util.List;

/**
 *  A group of ads identified by a pod id.
 *
 */
public final class AdPod {

    public String podId;
    public List<Verification> ads;

    /**
     * Keeps the given list itself, so getAds returns the same list the caller passed in.
     */
    public AdPod(String podId , List<Verification> ads) {
        super();
        this.podId = podId;
        this.ads = ads;
    }

    public String getPodId() {
        return podId;
    }

    public List<Verification> getAds() {
        return ads;
    }
}
