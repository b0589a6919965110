// Stands in for the Polyglot framework: a block of statements.
package polyglot.ast;

import java.util.ArrayList;
import java.util.List;

import polyglot.util.Position;

/**
 * Keeps the list it is given, where Polyglot copies statements into a type-checked immutable list.
 */
public class Block_c extends Node_c implements Block {
    protected List<Stmt> statements;

    public Block_c(Position pos, List<Stmt> statements) {
        super(pos);
        this.statements = statements;
    }

    public List<Stmt> statements() { return statements; }

    public Block prepend(Stmt s) {
        Block_c n = copy();
        n.statements = new ArrayList<>(statements);
        n.statements.add(0, s);
        return n;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("{ ");
        statements.forEach(s -> b.append(s).append(' '));
        return b.append("}").toString();
    }
}
