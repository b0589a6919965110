/*
 * Read-only view of a loop node: its declared variable, the domain it ranges over, and its body.
 */
package polyglot.ext.hj.ast;

import polyglot.ast.Expr;
import polyglot.ast.Formal;
import polyglot.ast.Stmt;

/**
 * A loop whose variable runs over a domain.
 */
public interface HjLoop extends Stmt {
	Formal formal();
	Expr domain();
	Stmt body();
}
