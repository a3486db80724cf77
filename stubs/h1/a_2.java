// Stand-in for the open-measurement library the SDK calls under obfuscated names: the ad session base type.
package h1;

public abstract class a_2 {
}
