// Stands in for the Polyglot framework: a for loop.
package polyglot.ast;

import java.util.List;

import polyglot.util.Position;

/**
 * Stores both lists as given and asserts nothing, where Polyglot copies them into type-checked
 * immutable lists.
 */
public class For_c extends Node_c implements For {
    protected final List<ForInit> inits;
    protected final Expr cond;
    protected final List<ForUpdate> iters;
    protected final Stmt body;

    public For_c(Position pos, List<ForInit> inits, Expr cond, List<ForUpdate> iters, Stmt body) {
        super(pos);
        this.inits = inits;
        this.cond = cond;
        this.iters = iters;
        this.body = body;
    }

    public Stmt body() { return body; }

    /** Each initializer prints with its own semicolon. */
    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("for (");
        inits.forEach(i -> b.append(i).append(' '));
        b.append(cond).append(";");
        iters.forEach(u -> b.append(' ').append(u));
        return b.append(") ").append(body).toString();
    }
}
