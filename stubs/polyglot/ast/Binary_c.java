// Stands in for the Polyglot framework: a binary expression.
package polyglot.ast;

import polyglot.util.Position;

/**
 * Unlike Polyglot's Binary_c, the constructor asserts nothing about null operands or operator.
 */
public class Binary_c extends Expr_c implements Binary {
    protected Expr left, right;
    protected final Operator op;

    public Binary_c(Position pos, Expr left, Operator op, Expr right) {
        super(pos);
        this.left = left;
        this.op = op;
        this.right = right;
    }

    public Expr left() { return left; }
    public Expr right() { return right; }
    public Operator operator() { return op; }

    public Binary left(Expr left) {
        Binary_c n = copy();
        n.left = left;
        return n;
    }

    public Binary right(Expr right) {
        Binary_c n = copy();
        n.right = right;
        return n;
    }

    @Override
    public String toString() { return left + " " + op + " " + right; }
}
