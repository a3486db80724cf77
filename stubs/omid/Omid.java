// Stand-in for the open-measurement library the SDK calls under obfuscated names: the global activation state.
package omid;

public class Omid {
    public static final ActivationState activation = new ActivationState();
}
