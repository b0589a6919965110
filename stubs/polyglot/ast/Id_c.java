// Stands in for the Polyglot framework: an identifier in the source.
package polyglot.ast;

import polyglot.types.Name;
import polyglot.util.Position;

public class Id_c extends Node_c implements Id {
    protected final Name id;

    public Id_c(Position pos, Name id) {
        super(pos);
        this.id = id;
    }

    @Override
    public String toString() { return id.toString(); }
}
