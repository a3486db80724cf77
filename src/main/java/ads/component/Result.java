/*
 * Holds either a value with its metadata or an error. The error constructor leaves result and
 * metadata null, and intermediate starts false.
 */
package ads.component;

public final class Result<T>
{
    public boolean intermediate = false;
    public final T result;
    public final ResultMetadata metadata;
    public final RequestError error;
    
    public Result(final T result, final ResultMetadata metadata) {
        this.result = result;
        this.metadata = metadata;
        this.error = null;
    }
    
    public Result(final RequestError error) {
        this.result = null;
        this.metadata = null;
        this.error = error;
    }
}
