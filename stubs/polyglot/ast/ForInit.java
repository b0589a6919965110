// Stands in for the Polyglot framework: a statement allowed in the initializer of a for loop.
package polyglot.ast;

public interface ForInit extends Stmt {
}
