/*
 * Function that stores the incoming AdComponent into the shared holder and returns the holder
 * itself, so later steps work on the holder.
 */
package ads.component;

public final class CallbackWrapper implements ResultFunction
{
    public final AdComponentHolder holder;
    
    public CallbackWrapper(final AdComponentHolder holder) {
        this.holder = holder;
    }
    
    @Override
    public final Object apply(final Object o) {
        this.holder.component = (AdComponent) o;
        return this.holder;
    }
}
