package pelvarix;

import java.util.List;

/**
 *  A group of ads identified by a pod id.
 *
 */
public final class AdPod {

    public String podId;
    public List<MediaFile> ads;

    /**
     * Keeps the given list itself, so getAds returns the same list the caller passed in.
     */
    public AdPod(String podId , List<MediaFile> ads) {
        super();
        this.podId = podId;
        this.ads = ads;
    }

    public String getPodId() {
        return podId;
    }

    public List<MediaFile> getAds() {
        return ads;
    }
}
