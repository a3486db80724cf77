package ads.component;

import java.util.concurrent.Executor;

/**
 * Holds the ClientSource as an OverlayEvent listener on the given executor.
 */
public final class ClientRef extends HolderFactory<OverlayEvent> {
    public ClientRef(Provider<ClientSource> clientProvider, Provider<Executor> executorProvider) {
        super(clientProvider, executorProvider);
    }
}
