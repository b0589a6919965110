/*
 * Context for JL5 code; it only passes the type system on to Context_c.
 */
package polyglot.ext.jl5.types;

import polyglot.types.Context_c;
import polyglot.types.TypeSystem;

/**
 * Context of the JL5 extension; it keeps the framework's scopes.
 */
public class JL5Context_c extends Context_c {
	public JL5Context_c(TypeSystem ts) {
		super(ts);
	}
}
