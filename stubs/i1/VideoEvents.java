// Stand-in for the open-measurement library the SDK calls under obfuscated names: the video events of a session
// (龗); the volume check.
package i1;

public class VideoEvents {
    public final h1.h_2 龗;

    public VideoEvents(h1.h_2 session) {
        this.龗 = session;
    }

    public void 龗(float volume) {
        if (volume < 0 || volume > 1) throw new IllegalArgumentException("Invalid Video volume");
    }
}
