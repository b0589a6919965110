/*
 * Holds the static helper behind HjType.toFuture, which only narrows an existing future.
 */
package polyglot.ext.hj.types;

import polyglot.types.Type;

public class HjType_c {
	/**
	 * The future form of a type: the type itself when it is a future, otherwise null.
	 */
	public static FutureType toFuture(Type t) {
		return t instanceof FutureType ? (FutureType) t : null;
	}
}
