// Stands in for the Polyglot framework: a variable.
package polyglot.types;

public interface VarInstance {
    Name name();
    Type type();
    Flags flags();
}
