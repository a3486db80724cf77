// Stand-in for the open-measurement library the SDK calls under obfuscated names: the activation state.
package omid;

public class ActivationState {
    public boolean active;
}
