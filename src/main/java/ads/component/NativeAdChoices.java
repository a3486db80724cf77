/*
 * Declares an IInterface subtype with no methods of its own.
 */
package ads.component;

import android.os.IInterface;

public interface NativeAdChoices extends IInterface
{
}
