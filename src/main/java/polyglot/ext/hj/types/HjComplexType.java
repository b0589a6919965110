package polyglot.ext.hj.types;

import polyglot.types.PrimitiveType;
import polyglot.types.Type;

/**
 * complex32 or complex64, a primitive type made of two parts.
 */
public interface HjComplexType extends PrimitiveType, HjType {
	/**
	 * The primitive type of the parts: float for complex32, double for complex64.
	 */
	Type base();
}
