/*
 * Helpers for copying a stream under a byte limit and for closing without exceptions.
 */
package pelvarix;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream copying with a size limit, and quiet closing.
 */
public final class IoUtils {

    /**
     * Copies the whole stream and returns the bytes copied; throws once more than max bytes came.
     */
    public static long copy(InputStream in, OutputStream out, long max) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
            total += n;
            // The limit is checked before writing, so the chunk that crosses it is never written,
            // though earlier chunks were: with max 10000 and two full 8192-byte reads, 8192 bytes
            // reach out before the throw.
            if (total > max) throw new IOException("Stream is longer than " + max + " bytes");
            out.write(buffer, 0, n);
        }
        out.flush();
        return total;
    }

    public static void close(Closeable closeable) {
        // An IOException from close is dropped; other exceptions still propagate.
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
