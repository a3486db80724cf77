/*
 * Builds sets from the element and collection providers that ProviderSetBuilder gathers; the
 * constructor is package-private, so outside code starts from builder.
 */
package ads.component;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Each get() builds a new unmodifiable set: the individual values in order, then every
 * collection.
 */
public final class SetBuilder<T> implements Provider<Set<T>> {
    private final List<Provider<T>> individualProviders;
    private final List<Provider<Collection<T>>> collectionProviders;

    SetBuilder(List<Provider<T>> individualProviders, List<Provider<Collection<T>>> collectionProviders) {
        this.individualProviders = individualProviders;
        this.collectionProviders = collectionProviders;
    }

    public static <T> ProviderSetBuilder<T> builder(int individualCount, int collectionCount) {
        return new ProviderSetBuilder<>(individualCount, collectionCount);
    }

    @Override
    public Set<T> get() {
        // LinkedHashSet keeps insertion order and keeps a repeated element at its first position:
        // individuals a and b plus a collection [b, c] give {a, b, c}.
        final Set<T> set = new LinkedHashSet<>();
        for (final Provider<T> provider : individualProviders) {
            set.add(provider.get());
        }
        for (final Provider<Collection<T>> provider : collectionProviders) {
            // A collection provider that returns null makes addAll throw NullPointerException.
            set.addAll(provider.get());
        }
        // The backing set is local to this call, so the unmodifiable view cannot change
        // afterwards.
        return Collections.unmodifiableSet(set);
    }
}
