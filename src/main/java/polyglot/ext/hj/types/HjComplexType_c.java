/*
 * Primitive type for complex32 and complex64 that records its part type; HjTypeSystem_c creates
 * exactly one of each.
 */
package polyglot.ext.hj.types;

import polyglot.types.Name;
import polyglot.types.PrimitiveType_c;
import polyglot.types.Type;
import polyglot.types.TypeSystem;

public class HjComplexType_c extends PrimitiveType_c implements HjComplexType {
	protected final Type base;

	public HjComplexType_c(TypeSystem ts, Name name, Type base) {
		super(ts, name);
		this.base = base;
	}

	public Type base() {
		return base;
	}

	@Override
	public boolean isComplex32() {
		// Decided by the type's name, so complex64 answers false here and true in isComplex64.
		return isPrimitive("complex32");
	}

	@Override
	public boolean isComplex64() {
		return isPrimitive("complex64");
	}
}
