// Stands in for the Polyglot framework: the definition of a body of code.
package polyglot.types;

public interface CodeDef {
}
