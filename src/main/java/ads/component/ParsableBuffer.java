/*
 * A cursor over a byte array: each read advances position, which starts at 0.
 */
package ads.component;

/**
 * Reads big-endian values from a byte array. Reading past the end throws
 * ArrayIndexOutOfBoundsException.
 */
public final class ParsableBuffer
{
    public final byte[] data;
    public int position;

    public ParsableBuffer(final byte[] data) {
        this.data = data;
    }

    public void skipBytes(final int count) {
        // No bounds check is made here; a position out of range fails only at the next read.
        this.position += count;
    }

    public void setPosition(final int position) {
        this.position = position;
    }

    public int readUnsignedByte() {
        return this.data[this.position++] & 0xFF;
    }

    public int readUnsignedShort() {
        // The left read runs first, so the bytes 0x01 0x02 give (1 << 8) | 2 = 258.
        return this.readUnsignedByte() << 8 | this.readUnsignedByte();
    }
}
