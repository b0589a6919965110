// Stands in for the Polyglot framework: a type written in the source.
package polyglot.ast;

import polyglot.types.Type;

public interface TypeNode extends Node {
    Type type();
}
