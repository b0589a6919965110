package polyglot.ext.jl5.ast;

import polyglot.ast.Expr;

/**
 * An annotation on a declaration.
 */
public interface AnnotationElem extends Expr {
}
