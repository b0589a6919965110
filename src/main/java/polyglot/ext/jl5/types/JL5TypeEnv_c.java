/*
 * Type environment for JL5 code; it only passes the context on to TypeEnv_c.
 */
package polyglot.ext.jl5.types;

import polyglot.types.Context;
import polyglot.types.TypeEnv_c;

/**
 * Type rules of the JL5 extension; it keeps the framework's rules.
 */
public class JL5TypeEnv_c extends TypeEnv_c {
	public JL5TypeEnv_c(Context context) {
		super(context);
	}
}
