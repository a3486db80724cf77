/*
 * Base for factories that turn a listener set into a product: each get asks setProvider for the
 * set and applies the product function to it, and nothing is cached.
 */
package ads.component;

import java.util.Set;
import java.util.function.Function;

/**
 * Each get() builds the product from the set its provider gives now.
 */
public abstract class SetCollector<E, P> implements Provider<P> {
    public final Provider<Set<ListenerHolder<E>>> setProvider;
    private final Function<Set<ListenerHolder<E>>, P> product;

    protected SetCollector(
            Provider<Set<ListenerHolder<E>>> setProvider, Function<Set<ListenerHolder<E>>, P> product) {
        this.setProvider = setProvider;
        this.product = product;
    }

    @Override
    public final P get() {
        return product.apply(setProvider.get());
    }
}
