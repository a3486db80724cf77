/*
 * Binder interface type for a video controller; it declares no methods of its own.
 */
package ads.component;

import android.os.IInterface;

public interface VideoControllerBinder extends IInterface
{
}
