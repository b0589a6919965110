// Stands in for the Polyglot framework: a statement.
package polyglot.ast;

public interface Stmt extends Node {
}
