// Stands in for the Polyglot framework: a use of a local variable.
package polyglot.ast;

import polyglot.types.LocalInstance;
import polyglot.util.Position;

public class Local_c extends Expr_c implements Local {
    protected final Id name;
    protected LocalInstance li;

    public Local_c(Position pos, Id name) {
        super(pos);
        this.name = name;
    }

    public Local localInstance(LocalInstance li) {
        Local_c n = copy();
        n.li = li;
        return n;
    }

    @Override
    public String toString() { return name.toString(); }
}
