/*
 * Immutable rectangle given by integer left, top, right and bottom edges. No ordering between the
 * edges is checked.
 */
package ads.component;

public final class ScreenRect
{
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;
    
    public ScreenRect(final int left, final int top, final int right, final int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
