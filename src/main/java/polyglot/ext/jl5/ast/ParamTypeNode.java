package polyglot.ext.jl5.ast;

import polyglot.ast.TypeNode;

/**
 * A type parameter in a declaration.
 */
public interface ParamTypeNode extends TypeNode {
}
