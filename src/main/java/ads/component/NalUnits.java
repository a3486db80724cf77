/*
 * Holds byte constants; the private constructor stops instances.
 */
package ads.component;

public final class NalUnits
{
    /**
     * The four-byte start code put before each NAL unit.
     */
    public static final byte[] START_CODE = {0, 0, 0, 1};

    private NalUnits() {
    }
}
