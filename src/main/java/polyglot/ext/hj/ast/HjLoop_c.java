/*
 * Immutable loop node that holds the formal, domain expression and body given at construction; the
 * accessors return them as passed.
 */
package polyglot.ext.hj.ast;

import polyglot.ast.Expr;
import polyglot.ast.Formal;
import polyglot.ast.Node_c;
import polyglot.ast.Stmt;
import polyglot.util.Position;

public class HjLoop_c extends Node_c implements HjLoop {
	protected final Formal formal;
	protected final Expr domain;
	protected final Stmt body;

	public HjLoop_c(Position pos, Formal formal, Expr domain, Stmt body) {
		super(pos);
		this.formal = formal;
		this.domain = domain;
		this.body = body;
	}

	public Formal formal() {
		return formal;
	}

	public Expr domain() {
		return domain;
	}

	public Stmt body() {
		return body;
	}

	@Override
	public String toString() {
		// Renders in Java's enhanced-for shape, with the formal and domain joined by " : ".
		return "for (" + formal + " : " + domain + ") " + body;
	}
}
