// Stand-in for the open-measurement library the SDK calls under obfuscated names: the global activation state.
package f1;

public class u9f97_2 {
    public static final a_2 龗 = new a_2();
}
