/*
 * Feeds a hand-built HEVC configuration record to HevcConfig.parse. It checks the start-coded
 * output and the length size, and checks that a truncated record throws ParserException. It also
 * checks how DataSpec validates and prints its position and length.
 */
package ads.component;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Arrays;
import org.junit.Test;

public class MediaParsingTest {
    /** 21 skipped bytes, lengthSize-1 = 3, two arrays of one unit each (10 and 20 bytes). */
    private static byte[] config() {
        // The layout is 23 header bytes, then five bytes of array and unit headers before each
        // unit, with units of 10 and 20 bytes, for 63 bytes in total.
        byte[] bytes = new byte[23 + 5 + 10 + 5 + 20];
        bytes[21] = 3;
        bytes[22] = 2;
        // Bytes 23 to 27 head the first array: a type byte, a two-byte unit count of 1, and a
        // two-byte length of 10. The unit fills bytes 28 to 37.
        bytes[25] = 1;
        bytes[27] = 10;
        Arrays.fill(bytes, 28, 38, (byte) 7);
        // The second array starts at byte 38: its count of 1 ends at byte 40 and its length of 20
        // ends at byte 42. Twenty bytes of 9 follow, from 43 to 62.
        bytes[40] = 1;
        bytes[42] = 20;
        Arrays.fill(bytes, 43, 63, (byte) 9);
        return bytes;
    }

    @Test
    public void hevcConfigGivesStartCodedUnitsAndLengthSize() throws Exception {
        HevcConfig config = HevcConfig.parse(new ParsableBuffer(config()));
        assertEquals(4, config.lengthSize);
        byte[] units = config.initializationData.get(0);
        // Each unit gets a four-byte start code: (4+10)+(4+20)=38. The second start code begins at
        // offset 14, and the last byte, 9, belongs to the second unit.
        assertEquals(38, units.length);
        assertArrayEquals(NalUnits.START_CODE, Arrays.copyOfRange(units, 0, 4));
        assertArrayEquals(NalUnits.START_CODE, Arrays.copyOfRange(units, 14, 18));
        assertEquals(9, units[37]);
    }

    @Test
    public void aTruncatedHevcConfigIsAParserException() {
        // Cutting the record to 50 bytes ends it inside the second unit's data, which runs from 43
        // to 62.
        byte[] truncated = Arrays.copyOf(config(), 50);
        assertThrows(ParserException.class, () -> HevcConfig.parse(new ParsableBuffer(truncated)));
    }

    @Test
    public void dataSpecChecksAndDescribesItsRange() {
        // A length of -1 is accepted and printed as is. A zero length, a length below -1 or a
        // negative position is rejected.
        assertEquals("DataSpec[null, null, 0, 0, -1, null, 0]", new DataSpec(null, 0, -1, null).toString());
        assertThrows(IllegalArgumentException.class, () -> new DataSpec(null, 0, 0, null));
        assertThrows(IllegalArgumentException.class, () -> new DataSpec(null, 0, -2, null));
        assertThrows(IllegalArgumentException.class, () -> new DataSpec(null, -1, 5, null));
    }
}
