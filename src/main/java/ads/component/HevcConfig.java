package ads.component;

import java.util.Collections;
import java.util.List;

public final class HevcConfig
{
    public final List<byte[]> initializationData;
    public final int lengthSize;
    
    public HevcConfig(final List<byte[]> initializationData, final int lengthSize) {
        this.initializationData = initializationData;
        this.lengthSize = lengthSize;
    }
    
    /**
     * Reads the config as 21 skipped bytes, a length-size byte and an array count. Each array has
     * one skipped byte, a 16-bit unit count, then units each prefixed by a 16-bit length.
     */
    public static HevcConfig parse(final ParsableBuffer buffer) throws ParserException {
        try {
            buffer.skipBytes(21);
            // The low two bits give lengthSize minus one, so lengthSize is always 1 to 4.
            final int n = buffer.readUnsignedByte() & 0x3;
            final int c = buffer.readUnsignedByte();
            final int start = buffer.position;
            int i = 0;
            int n2 = 0;
            // first pass: total size of all units including start codes
            while (i < c) {
                buffer.skipBytes(1);
                for (int d = buffer.readUnsignedShort(), j = 0; j < d; ++j) {
                    final int d2 = buffer.readUnsignedShort();
                    // Adds a literal 4 per start code, while the copy below uses
                    // NalUnits.START_CODE.length, so the two must agree. Units of 10 and 20 bytes
                    // give 4+10+4+20 = 38.
                    n2 = n2 + 4 + d2;
                    buffer.skipBytes(d2);
                }
                ++i;
            }
            // Rewinds so the second pass reads the same arrays again.
            buffer.setPosition(start);
            final byte[] array = new byte[n2];
            int n3 = 0;
            // second pass: copy each unit after a start code
            for (int k = 0; k < c; ++k) {
                buffer.skipBytes(1);
                for (int d3 = buffer.readUnsignedShort(), l = 0; l < d3; ++l) {
                    final int d4 = buffer.readUnsignedShort();
                    System.arraycopy(NalUnits.START_CODE, 0, array, n3, NalUnits.START_CODE.length);
                    final int n4 = n3 + NalUnits.START_CODE.length;
                    System.arraycopy(buffer.data, buffer.position, array, n4, d4);
                    n3 = n4 + d4;
                    buffer.skipBytes(d4);
                }
            }
            // If there are no unit bytes, the list is null rather than empty.
            final List<byte[]> list = (n2 == 0) ? null : Collections.singletonList(array);
            return new HevcConfig(list, n + 1);
        }
        catch (final ArrayIndexOutOfBoundsException ex) {
            throw new ParserException("Error parsing HEVC config", ex);
        }
    }
}
