/*
 * Immutable description of a data read: source uri, optional post body, absolute and relative
 * start positions, length, key and flag bits. The constructor rejects negative positions, and it
 * rejects any length other than a positive count or -1.
 */
package ads.component;

import android.net.Uri;

import java.util.Arrays;

import text.StringBuilders;
import util.AdsUtil;

public final class DataSpec
{
    public final Uri uri;
    public final byte[] postBody;
    public final long absolutePosition;
    public final long position;
    public final long length;
    public final String key;
    public final int flags;
    
    public DataSpec(final Uri uri, final long position, final long length, final String key) {
        // Uses the same value for both absolute and relative position, with no post body and flags
        // of 0.
        this(uri, null, position, position, length, key, 0);
    }
    
    public DataSpec(final Uri uri, final byte[] postBody, final long absolutePosition, final long position, final long length, final String key, final int flags) {
        AdsUtil.checkArgument(absolutePosition >= 0L);
        AdsUtil.checkArgument(position >= 0L);
        AdsUtil.checkArgument(length > 0L || length == -1L);
        this.uri = uri;
        this.postBody = postBody;
        this.absolutePosition = absolutePosition;
        this.position = position;
        this.length = length;
        this.key = key;
        this.flags = flags;
    }
    
    @Override
    public final String toString() {
        final String value = String.valueOf(this.uri);
        final String value2 = Arrays.toString(this.postBody);
        final long absolutePosition = this.absolutePosition;
        final long position = this.position;
        final long length = this.length;
        final String key = this.key;
        final int flags = this.flags;
        // Presizes the builder from the lengths of the uri text, body text and key plus a fixed
        // margin. It then appends the fields in declaration order inside DataSpec[...].
        final StringBuilder sb = StringBuilders.newBuilder(StringBuilders.addLength(key, StringBuilders.addLength(value2, value.length() + 93)), "DataSpec[", value, ", ", value2);
        sb.append(", ");
        sb.append(absolutePosition);
        sb.append(", ");
        sb.append(position);
        sb.append(", ");
        sb.append(length);
        sb.append(", ");
        sb.append(key);
        sb.append(", ");
        sb.append(flags);
        sb.append("]");
        return sb.toString();
    }
    
    public final boolean isFirstFlagSet() {
        // True when bit 0 of flags is set. For example, flags 3 gives true and flags 2 gives
        // false.
        return (this.flags & 0x1) == 0x1;
    }
}
