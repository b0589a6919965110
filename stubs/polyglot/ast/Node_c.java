// Stands in for the Polyglot framework: the base of the AST nodes.
package polyglot.ast;

import polyglot.util.InternalCompilerError;
import polyglot.util.Position;

public abstract class Node_c implements Node, Cloneable {
    protected final Position pos;

    protected Node_c(Position pos) { this.pos = pos; }

    public Position position() { return pos; }

    /** A shallow copy, which the setters change and return. */
    @SuppressWarnings("unchecked")
    protected <N extends Node_c> N copy() {
        try {
            return (N) clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalCompilerError(e);
        }
    }
}
