// Stands in for the Polyglot framework: a formal parameter or loop variable.
package polyglot.ast;

import polyglot.types.LocalDef;
import polyglot.util.Position;

/**
 * Unlike Polyglot's Formal_c, the constructor does not assert non-null flags, type and name.
 */
public class Formal_c extends Node_c implements Formal {
    protected final FlagsNode flags;
    protected final TypeNode type;
    protected final Id name;
    protected LocalDef def;

    public Formal_c(Position pos, FlagsNode flags, TypeNode type, Id name) {
        super(pos);
        this.flags = flags;
        this.type = type;
        this.name = name;
    }

    public TypeNode type() { return type; }
    public Id name() { return name; }
    public LocalDef localDef() { return def; }

    public Formal localDef(LocalDef def) {
        Formal_c n = copy();
        n.def = def;
        return n;
    }

    @Override
    public String toString() {
        String f = flags.toString();
        return (f.isEmpty() ? "" : f + " ") + type + " " + name;
    }
}
