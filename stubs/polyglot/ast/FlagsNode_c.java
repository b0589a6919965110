// Stands in for the Polyglot framework: the modifiers of a declaration.
package polyglot.ast;

import polyglot.types.Flags;
import polyglot.util.Position;

public class FlagsNode_c extends Node_c implements FlagsNode {
    protected final Flags flags;

    public FlagsNode_c(Position pos, Flags flags) {
        super(pos);
        this.flags = flags;
    }

    @Override
    public String toString() { return flags.toString(); }
}
