// Stands in for the Polyglot framework: a method call without arguments.
package polyglot.ast;

import polyglot.types.MethodInstance;
import polyglot.util.Position;

public class Call_c extends Expr_c implements Call {
    protected final Expr target;
    protected final Id name;
    protected MethodInstance mi;

    /**
     * A call has no arguments here, unlike Polyglot's Call, which also holds an argument list.
     */
    public Call_c(Position pos, Expr target, Id name) {
        super(pos);
        this.target = target;
        this.name = name;
    }

    public Id name() { return name; }
    public MethodInstance methodInstance() { return mi; }

    public Call methodInstance(MethodInstance mi) {
        Call_c n = copy();
        n.mi = mi;
        return n;
    }

    @Override
    public String toString() { return target + "." + name + "()"; }
}
