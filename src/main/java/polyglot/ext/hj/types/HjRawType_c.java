/*
 * Raw class type that adds the HJ type queries, mirroring the parameterized variant.
 * superClassRoot follows superclasses upward until it meets the HJ object class or runs out, and
 * isJavaType holds only when that endpoint equals the type system's Object. Safety comes from the
 * class flags, future conversion goes through HjType_c, and the single-parameter API methods print
 * a notice and assert false.
 */
package polyglot.ext.hj.types;

import polyglot.ext.jl5.types.JL5ParsedClassType;
import polyglot.ext.jl5.types.RawType_c;
import polyglot.types.ClassDef;
import polyglot.types.Ref;
import polyglot.types.Type;
import polyglot.types.TypeSystem;
import polyglot.util.CodeWriter;

public class HjRawType_c extends RawType_c implements HjRawType {
	public HjRawType_c(JL5ParsedClassType t) {
		super(t);
	}

	public HjRawType_c(JL5ParsedClassType type, Ref<ClassDef> defRef) {
		super(type, defRef);
	}

	public HjClassType superClassRoot() {
		HjTypeSystem xt = (HjTypeSystem) typeSystem();

		HjClassType hjLangObj = (HjClassType) xt.HjObject();

		// The comparison happens before each step up, so the first chain member equal to the HJ
		// object class is returned; if none matches, the type whose superClass() is null is
		// returned.
		HjClassType result = this;
		HjClassType next = (HjClassType) result.superClass();
		while (next != null) {
			if (xt.typeEquals(hjLangObj, result, null)) {
				return hjLangObj;
			}
			result = next;
			next = (HjClassType) result.superClass();
		}

		return result;
	}

	@Override
	public boolean isJavaType() {
		TypeSystem ts = typeSystem();
		// Raw types rooted at the HJ object class report false here.
		return ts.typeEquals(superClassRoot(), ts.Object(), null);
	}

	@Override
	public boolean safe() {
		return HjFlags.toHjFlags(flags()).isSafe();
	}

	@Override
	public FutureType toFuture() {
		return HjType_c.toFuture(this);
	}

	@Override
	public boolean isComplex32() {
		return false;
	}

	@Override
	public boolean isComplex64() {
		return false;
	}
	
	@Override
    public boolean isArrayView() {
        return false;
    }

	@Override
	public void print(CodeWriter w) {
		super.print(w);
	}

	@Override
	public String toString() {
		return toStringForDisplay();
	}

	@Override
	public String toStringForDisplay() {
		return super.toString();
	}
	
	@Override
	public Type makeParameterizedVariant(Ref<? extends Type> type) {
		// When assertions are disabled, each of these methods prints and then returns null or
		// false, or just returns.
		System.out.println("deprecated hj parameterization: makeParameterizedVariant");
		assert false;
		return null;
	}

	@Override
	public boolean isParameterized() {
		System.out.println("deprecated hj parameterization: isParameterized");
		assert false;
		return false;
	}

	@Override
	public Type typeParameter() {
		System.out.println("deprecated hj parameterization: typeParameter");
		assert false;
		return null;
	}

	@Override
	public void setParameterRefType(Ref<? extends Type> type) {
		System.out.println("deprecated hj parameterization: setParameterRefType");
		assert false;
	}
	
}
