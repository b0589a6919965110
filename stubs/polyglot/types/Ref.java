// Stands in for the Polyglot framework: a reference to a type object, resolved when read.
package polyglot.types;

public interface Ref<T> {
    T get();
}
