// Stand-in for the open-measurement library the SDK calls: the owner of an event type.
package omid.adsession;

public enum Owner {
    NATIVE, JAVASCRIPT, NONE
}
