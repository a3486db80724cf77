package ads.component;

/**
 * One component's ad configuration: its JSON text.
 */
public final class AdConfiguration {
    public final String json;

    public AdConfiguration(String json) {
        this.json = json;
    }
}
