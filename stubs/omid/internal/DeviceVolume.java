// Stand-in for the open-measurement library the SDK calls: the device volume state and
// the observer that keeps it current.
package omid.internal;

import omid.devicevolume.VolumeObserver;

public class DeviceVolume {
    private static final DeviceVolume instance = new DeviceVolume();
    public float volume;
    public VolumeObserver observer;

    public static DeviceVolume getInstance() {
        return instance;
    }
}
