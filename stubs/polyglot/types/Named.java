// Stands in for the Polyglot framework: a type that has a name.
package polyglot.types;

public interface Named {
    Name name();
}
