/*
 * Framework type system extended with HJ's root class, complex and future types, and predicates
 * that classify a type as complex, future, string or iterable.
 */
package polyglot.ext.hj.types;

import polyglot.types.ClassType;
import polyglot.types.SemanticException;
import polyglot.types.Type;
import polyglot.types.TypeSystem;

public interface HjTypeSystem extends TypeSystem {
	/**
	 * hj.lang.Object, the root class of HJ classes.
	 */
	ClassType HjObject();
	ClassType Iterator();
	HjComplexType Complex32();
	HjComplexType Complex64();
	FutureType Future(Type base);

	boolean isComplex32(Type t);
	boolean isComplex64(Type t);
	boolean isFuture(Type t);
	boolean isString(Type t);
	boolean isIterable(Type t) throws SemanticException;
}
