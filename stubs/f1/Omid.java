// Stand-in for the open-measurement library the SDK calls under obfuscated names: the global activation state.
package f1;

public class Omid {
    public static final ActivationState activation = new ActivationState();
}
