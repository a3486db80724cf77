/*
 * Gathers element providers and collection providers into two public lists, then build hands those
 * same lists to a SetBuilder.
 */
package ads.component;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Collects the providers of one set: individual ones add an element each, collection ones a
 * whole collection.
 */
public final class ProviderSetBuilder<T> {
    public final List<Provider<T>> individualProviders;
    public final List<Provider<Collection<T>>> collectionProviders;

    /**
     * The counts are only initial list capacities, not limits, so more providers can still be
     * added; a negative count makes ArrayList throw IllegalArgumentException.
     */
    ProviderSetBuilder(int individualCount, int collectionCount) {
        this.individualProviders = new ArrayList<>(individualCount);
        this.collectionProviders = new ArrayList<>(collectionCount);
    }

    /**
     * The lists are passed by reference, not copied, so providers added after build still appear
     * in that SetBuilder's later get calls.
     */
    public SetBuilder<T> build() {
        return new SetBuilder<>(individualProviders, collectionProviders);
    }
}
