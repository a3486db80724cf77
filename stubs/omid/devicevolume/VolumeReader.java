// Stand-in for the open-measurement library the SDK calls: reads the media volume share.
package omid.devicevolume;

import android.content.Context;
import android.media.AudioManager;

public class VolumeReader {
    public float currentVolume(Context context) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audio == null) return 0f;
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return max <= 0 ? 0f : audio.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) max;
    }
}
