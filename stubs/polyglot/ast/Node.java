// Stands in for the Polyglot framework: an AST node.
package polyglot.ast;

import polyglot.util.Position;

/** Nodes are immutable: a setter returns a changed copy. toString prints the node as source. */
public interface Node {
    Position position();
}
