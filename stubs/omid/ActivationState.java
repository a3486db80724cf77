// Stand-in for the open-measurement library the SDK calls: the activation state.
package omid;

public class ActivationState {
    public boolean active;
}
