/*
 * Static helpers that wrap string concatenation and StringBuilder construction.
 */
package text;

/**
 * Builds log and message strings from the text that callers hand in.
 */
public final class StringBuilders {
    private StringBuilders() {
    }

    public static StringBuilder of(String s) {
        // A null string throws NullPointerException here, while the other helpers turn null into
        // the text null.
        return new StringBuilder(s);
    }

    public static int addLength(String s, int n) {
        // addLength(null, 10) is 14, because null counts as its four-letter text.
        return n + String.valueOf(s).length();
    }

    public static StringBuilder newBuilder(int capacity, String... parts) {
        StringBuilder sb = new StringBuilder(capacity);
        for (String part : parts) {
            sb.append(part);
        }
        return sb;
    }

    public static String concat(String a, String b) {
        return a + b;
    }
}
