// Stand-in for the open-measurement library the SDK calls under obfuscated names: the device volume state and
// the observer that keeps it current.
package j1;

public class DeviceVolume {
    private static final DeviceVolume instance = new DeviceVolume();
    public float volume;
    public g1.VolumeObserver observer;

    public static DeviceVolume getInstance() {
        return instance;
    }
}
