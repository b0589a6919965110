/*
 * Method instance for JL5 methods that tells generic methods apart using the signature attribute
 * of the definition.
 */
package polyglot.ext.jl5.types;

import polyglot.ext.jl5.types.attributes.MethodSignatureAttribute;
import polyglot.types.MethodDef;
import polyglot.types.MethodInstance_c;
import polyglot.types.Ref;
import polyglot.types.TypeSystem;
import polyglot.util.Position;

public class JL5MethodInstance_c extends MethodInstance_c {
	public JL5MethodInstance_c(TypeSystem ts, Position pos, Ref<? extends MethodDef> def) {
		super(ts, pos, def);
	}

	/**
	 * Generic when the signature of a JL5 definition declares type variables.
	 */
	public boolean isGeneric() {
		// Definitions of other kinds, or definitions with no signature attribute, count as not
		// generic.
		MethodSignatureAttribute sig = def() instanceof JL5MethodDef ? ((JL5MethodDef) def()).getSignatureAttr() : null;
		return sig != null && !sig.getTypeVariablesTypes().isEmpty();
	}
}
