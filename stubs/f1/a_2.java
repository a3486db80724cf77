// Stand-in for the open-measurement library the SDK calls under obfuscated names: the activation state.
package f1;

public class a_2 {
    public boolean 龗;
}
