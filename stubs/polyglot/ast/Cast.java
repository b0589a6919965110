// Stands in for the Polyglot framework: a cast.
package polyglot.ast;

public interface Cast extends Expr {
}
