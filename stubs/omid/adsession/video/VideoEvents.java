// Stand-in for the open-measurement library the SDK calls: the video events of a session; the volume check.
package omid.adsession.video;

import omid.adsession.AdSessionImpl;

public class VideoEvents {
    public final AdSessionImpl session;

    public VideoEvents(AdSessionImpl session) {
        this.session = session;
    }

    public void checkVolume(float volume) {
        if (volume < 0 || volume > 1) throw new IllegalArgumentException("Invalid Video volume");
    }
}
