// Stand-in for the open-measurement library the SDK calls: the global activation state.
package omid;

public class Omid {
    /**
     * This stub sets activation through a public field, while the OM SDK uses Omid.activate and
     * reads it with Omid.isActive.
     */
    public static final ActivationState activation = new ActivationState();
}
