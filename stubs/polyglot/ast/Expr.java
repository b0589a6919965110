// Stands in for the Polyglot framework: an expression.
package polyglot.ast;

import polyglot.types.Type;

public interface Expr extends Node {
    Type type();
    Expr type(Type type);
}
