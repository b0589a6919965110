/*
 * Value-like future type: two instances with equal bases are equal and hash alike, so Future can
 * create a fresh one on every call.
 */
package polyglot.ext.hj.types;

import polyglot.types.ReferenceType_c;
import polyglot.types.Type;
import polyglot.types.TypeSystem;

/**
 * A reference type under Object, equal to the futures of the same base type.
 */
public class FutureType_c extends ReferenceType_c implements FutureType {
	protected final Type base;

	public FutureType_c(TypeSystem ts, Type base) {
		super(ts);
		this.base = base;
	}

	public Type base() {
		return base;
	}

	public Type superClass() {
		return ts.Object();
	}

	@Override
	public boolean equals(Object o) {
		// Equality ignores identity and type system; future<int> equals any FutureType whose base
		// equals int.
		return o instanceof FutureType && ((FutureType) o).base().equals(base);
	}

	@Override
	public int hashCode() {
		return base.hashCode();
	}

	@Override
	public String toString() {
		return "future<" + base + ">";
	}
}
