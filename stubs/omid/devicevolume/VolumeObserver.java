// Stand-in for the open-measurement library the SDK calls: observes the system settings
// and keeps the device volume state current.
package omid.devicevolume;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import omid.internal.DeviceVolume;

public class VolumeObserver extends ContentObserver {
    public final Context context;
    public final VolumeReader volumeReader;
    public final DeviceVolume state;

    public VolumeObserver(Handler handler, Context context, VolumeReader volumeReader, DeviceVolume state) {
        super(handler);
        this.context = context;
        this.volumeReader = volumeReader;
        this.state = state;
        state.volume = volumeReader.currentVolume(context);
        context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, this);
    }

    @Override
    public void onChange(boolean selfChange) {
        state.volume = volumeReader.currentVolume(context);
    }
}
