/*
 * Turns the provided set of TagEvent holders into a TagSource by handing the TagSource constructor
 * to SetCollector.
 */
package ads.component;

import java.util.Set;

/**
 * Builds the TagSource from the tag listeners.
 */
public final class TagFactory extends SetCollector<TagEvent, TagSource> {
    public TagFactory(Provider<Set<ListenerHolder<TagEvent>>> setProvider) {
        super(setProvider, TagSource::new);
    }
}
