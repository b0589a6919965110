// Stands in for the Polyglot framework: the base of the expressions.
package polyglot.ast;

import polyglot.types.Type;
import polyglot.util.Position;

public abstract class Expr_c extends Node_c implements Expr {
    protected Type type;

    protected Expr_c(Position pos) { super(pos); }

    public Type type() { return type; }

    public Expr type(Type type) {
        Expr_c n = copy();
        n.type = type;
        return n;
    }
}
