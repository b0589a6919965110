/*
 * Type environment adding HJ rules to implicit and explicit cast checks. Complex types convert
 * through their base types, futures convert when the target has a future form whose base is
 * compatible, and a primitive can be cast to a complex type but not to Object or the HJ object
 * class. Numeric constant conversion is refused for reference types, and remaining cases fall
 * through to the JL5 rules.
 */
package polyglot.ext.hj.types;

import polyglot.ext.jl5.types.JL5TypeEnv_c;
import polyglot.main.Report;
import polyglot.types.Context;
import polyglot.types.Type;

public class HjTypeEnv_c extends JL5TypeEnv_c {
	protected HjTypeSystem xts;

	public HjTypeEnv_c(Context context) {
		super(context);
		xts = (HjTypeSystem) ts;
	}

	@Override
	public boolean isImplicitCastValid(Type fromType, Type toType) {
		// Complex types take this primitive branch.
		if (fromType.isPrimitive()) {
			if (xts.isComplex32(fromType) || xts.isComplex64(fromType)) {
				Type baseFromType = ((HjComplexType) fromType).base();
				Type baseToType = toType;
				// Complex to complex recurses on the two base types, so the conversion holds
				// exactly when the source base converts implicitly to the target base.
				if (xts.isComplex32(toType) || xts.isComplex64(toType)) {
					baseToType = ((HjComplexType) toType).base();
					return isImplicitCastValid(baseFromType, baseToType);
				}

				// Here baseToType is still the target itself, so a complex value converts
				// implicitly to a non-complex type only when that type is String.
				if (xts.isString(baseToType)) {
					return true;
				} else {
					return false;
				}
			}

			if (isSubtype(fromType, toType))
				return true;

			// A plain primitive converts to a complex type when it converts to that type's base.
			if (xts.isComplex32(toType) || xts.isComplex64(toType)) {
				toType = ((HjComplexType) toType).base();
			}
			return super.isImplicitCastValid(fromType, toType);
		}

		if (xts.isFuture(fromType)) {
			if (Report.should_report("debug", 5))
				Report.report(5, "[FutureType_c] |" + this
						+ "|.isImplicitCastValidImpl(|" + toType + "|):");
			// The target is cast to HjType, so every target reaching this branch has to implement
			// it.
			HjType targetType = (HjType) toType;
			FutureType target = targetType.toFuture();
			if (target != null) {
				// Example: a future over A converts to a future over B when A converts implicitly
				// to B; nested futures are handled by the same recursion.
				boolean result = isImplicitCastValid(
						((FutureType) fromType).base(), target.base());
				if (Report.should_report("debug", 5))
					Report.report(5, "[FutureType_c] ..." + result);
				return result;
			}
			boolean result = super.isImplicitCastValid(fromType, toType);
			if (Report.should_report("debug", 5))
				Report.report(5, "[FutureType_c] ... " + result);
			return result;
		}

		if (fromType.isNull()) {
			return super.isImplicitCastValid(fromType, toType);
		}

		// A class that is a subtype of the target is accepted before the JL5 rules are consulted.
		if (fromType.isClass() && isSubtype(fromType, toType)) {
			return true;
		}

		return super.isImplicitCastValid(fromType, toType);
	}

	@Override
	public boolean isCastValid(Type fromType, Type toType) {
		HjType xFromType = (HjType) fromType;
		HjType xToType = (HjType) toType;

		if (xts.isFuture(fromType)) {
			if (Report.should_report("debug", 5))
				Report.report(5, "[FutureType_c] |" + this
						+ "|.isCastValidImpl(|" + toType + "|):");
			// A future whose target has no future form skips to the checks below.
			FutureType target = xToType.toFuture();
			if (target != null) {
				boolean result = isCastValid(((FutureType) xFromType).base(),
						target.base());
				if (Report.should_report("debug", 5)) {
					Report.report(5, "[FutureType_c] ... target=|" + target
							+ "|.");
					Report.report(5, "[FutureType_c] ... returns |" + result
							+ "|.");
				}
				return result;
			}
			if (Report.should_report("debug", 5))
				Report.report(5, "[FutureType_c] ... false");
		}

		if (fromType.isNull()) {
			return super.isCastValid(xFromType, xToType);
		} else if (fromType.isClass()) {
			return super.isCastValid(fromType, toType);
		} else if (fromType.isPrimitive()) {
			// A primitive may be cast to a complex type, but not to Object
			// or HjObject; everything else is left to the superclass.
			if (xToType.isComplex32() || xToType.isComplex64()) {
				// Casting a primitive to a complex type is accepted without checking the base
				// types.
				return true;
			} else if (typeEquals(toType, xts.Object())
					|| typeEquals(toType, xts.HjObject())) {
				return false;
			}
		}

		return super.isCastValid(fromType, toType);
	}

	@Override
	public boolean numericConversionValid(Type t, Object value) {
		// Reference types are always rejected, whatever the constant value.
		if (!t.isReference())
			return super.numericConversionValid(t, value);

		return false;
	}
}
