/*
 * Parses an HEVC decoder configuration record into a single byte array and the NAL length field
 * size. In that array, every NAL unit from the record's arrays is preceded by a start code.
 * Parsing takes two passes: the first sums the unit sizes so the output can be allocated exactly,
 * and the second rewinds and copies. Reading past the end of the data is reported as
 * ParserException.
 */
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
    
    public static HevcConfig parse(final ParsableBuffer buffer) throws ParserException {
        try {
            // Skips the fixed leading fields of the record. The next byte carries the length size
            // in its low two bits.
            buffer.skipBytes(21);
            // Only the two low bits count, so the stored size is always 1 to 4. For example, a
            // byte of 0xFF gives 3 and a lengthSize of 4.
            final int lengthSizeMinusOne = buffer.readUnsignedByte() & 0x3;
            final int arrayCount = buffer.readUnsignedByte();
            // Remembers where the arrays begin so the second pass can rewind to this point.
            final int start = buffer.position;
            int i = 0;
            int totalLength = 0;
            // first pass: total size of all units including start codes
            while (i < arrayCount) {
                // Skips each array's leading type byte before reading its unit count.
                buffer.skipBytes(1);
                for (int unitCount = buffer.readUnsignedShort(), j = 0; j < unitCount; ++j) {
                    final int unitLength = buffer.readUnsignedShort();
                    // Units of 10 and 20 bytes give 4+10+4+20 = 38.
                    totalLength = totalLength + NalUnits.START_CODE.length + unitLength;
                    buffer.skipBytes(unitLength);
                }
                ++i;
            }
            buffer.setPosition(start);
            final byte[] array = new byte[totalLength];
            int offset = 0;
            // second pass: copy each unit after a start code
            for (int k = 0; k < arrayCount; ++k) {
                buffer.skipBytes(1);
                for (int unitCount = buffer.readUnsignedShort(), j = 0; j < unitCount; ++j) {
                    final int unitLength = buffer.readUnsignedShort();
                    System.arraycopy(NalUnits.START_CODE, 0, array, offset, NalUnits.START_CODE.length);
                    final int unitOffset = offset + NalUnits.START_CODE.length;
                    System.arraycopy(buffer.data, buffer.position, array, unitOffset, unitLength);
                    offset = unitOffset + unitLength;
                    buffer.skipBytes(unitLength);
                }
            }
            // When there are no units, the list is null rather than a list holding an empty array.
            final List<byte[]> list = (totalLength == 0) ? null : Collections.singletonList(array);
            return new HevcConfig(list, lengthSizeMinusOne + 1);
        }
        catch (final ArrayIndexOutOfBoundsException ex) {
            throw new ParserException("Error parsing HEVC config", ex);
        }
    }
}
