// Stands in for the Polyglot framework: a type node whose type is known.
package polyglot.ast;

import polyglot.types.Type;
import polyglot.util.Position;

public class CanonicalTypeNode_c extends Node_c implements CanonicalTypeNode {
    protected final Type type;

    public CanonicalTypeNode_c(Position pos, Type type) {
        super(pos);
        this.type = type;
    }

    public Type type() { return type; }

    @Override
    public String toString() { return type.toString(); }
}
