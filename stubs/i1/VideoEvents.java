// Stand-in for the open-measurement library the SDK calls under obfuscated names: the video events of a session;
// the volume check.
package i1;

public class VideoEvents {
    public final h1.AdSessionImpl session;

    public VideoEvents(h1.AdSessionImpl session) {
        this.session = session;
    }

    public void checkVolume(float volume) {
        if (volume < 0 || volume > 1) throw new IllegalArgumentException("Invalid Video volume");
    }
}
