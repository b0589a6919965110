// Stands in for the Polyglot framework: collection helpers.
package polyglot.util;

import java.util.Arrays;
import java.util.List;

public class CollectionUtil {
    @SafeVarargs
    public static <T> List<T> list(T... elements) { return Arrays.asList(elements); }
}
