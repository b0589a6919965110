// Stands in for the Polyglot framework: a field.
package polyglot.types;

public interface FieldInstance extends VarInstance {
}
