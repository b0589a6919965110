// Stands in for the Polyglot framework: a cast.
package polyglot.ast;

import polyglot.util.Position;

/**
 * Asserts no non-null arguments, unlike Polyglot's Cast_c.
 */
public class Cast_c extends Expr_c implements Cast {
    protected final TypeNode castType;
    protected final Expr expr;

    public Cast_c(Position pos, TypeNode castType, Expr expr) {
        super(pos);
        this.castType = castType;
        this.expr = expr;
    }

    @Override
    public String toString() { return "(" + castType + ") " + expr; }
}
