// Stands in for the Polyglot framework: a statement allowed in the update of a for loop.
package polyglot.ast;

public interface ForUpdate extends Stmt {
}
