/*
 * Builds a dynamic proxy for any interface whose handler appends every call to a shared log and
 * returns null.
 */
package ads.component;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

/** A listener of any interface that logs each call as name and arguments. */
final class Record {
    static <T> T of(Class<T> type, List<String> log) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> {
                    // A call without arguments logs the bare method name. Other calls append the
                    // Arrays.toString form of the arguments, for example "onAdFailedToLoad[2]".
                    log.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                    return null;
                }));
    }
}
