// Stands in for the Polyglot framework: a declaration of a local variable.
package polyglot.ast;

import polyglot.types.LocalDef;
import polyglot.util.Position;

/**
 * Unlike Polyglot's LocalDecl_c, the constructor does not assert non-null flags, type and name.
 */
public class LocalDecl_c extends Node_c implements LocalDecl {
    protected final FlagsNode flags;
    protected final TypeNode type;
    protected final Id name;
    protected final Expr init;
    protected LocalDef def;

    public LocalDecl_c(Position pos, FlagsNode flags, TypeNode type, Id name, Expr init) {
        super(pos);
        this.flags = flags;
        this.type = type;
        this.name = name;
        this.init = init;
    }

    public LocalDef localDef() { return def; }

    public LocalDecl localDef(LocalDef def) {
        LocalDecl_c n = copy();
        n.def = def;
        return n;
    }

    @Override
    public String toString() {
        String f = flags.toString();
        return (f.isEmpty() ? "" : f + " ") + type + " " + name + (init == null ? "" : " = " + init) + ";";
    }
}
