// Stand-in for the open-measurement library the SDK calls: the integration partner.
package omid.adsession;

public class Partner {
    public final String name;
    public final String version;

    /**
     * This stub has no empty-name or empty-version check, unlike the OM SDK's
     * Partner.createPartner.
     */
    public Partner(String name, String version) {
        this.name = name;
        this.version = version;
    }
}
