/*
 * Subclass of VponLog that adds e, a short alias returning error's result.
 */
package pelvarix;

/**
 * VponLog under the name some classes use, with the short error call.
 */
public class SdkLog extends VponLog {
    public static int e(String classPath, String message) {
        return error(classPath, message);
    }
}
