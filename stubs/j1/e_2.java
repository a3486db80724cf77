// Stand-in for the open-measurement library the SDK calls under obfuscated names: the device volume state and
// the observer (c) that keeps it current.
package j1;

public class e_2 {
    private static final e_2 instance = new e_2();
    public float 龗;
    public g1.c_2 c;

    public static e_2 龗() {
        return instance;
    }
}
