// Stands in for the Polyglot framework: helpers for references.
package polyglot.types;

import java.util.List;
import java.util.stream.Collectors;

public class Types {
    /** A reference to an object that is already known. */
    public static <T> Ref<T> ref(T v) { return () -> v; }

    /** The objects that the references point to. */
    public static <T> List<T> get(List<? extends Ref<? extends T>> refs) {
        return refs.stream().map(Ref::get).collect(Collectors.toList());
    }
}
