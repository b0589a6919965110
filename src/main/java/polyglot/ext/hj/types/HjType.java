/*
 * Mixin for HJ-aware types: primitives, null, arrays, futures and class types implement it and
 * override only the queries that hold for them.
 */
package polyglot.ext.hj.types;

import polyglot.types.Type;

/**
 * HJ's queries on a type. Each answers negatively unless the type overrides it; the future form
 * is found by HjType_c.toFuture.
 */
public interface HjType extends Type {
	default boolean isTypeVariable() {
		return false;
	}

	default boolean safe() {
		return false;
	}

	default FutureType toFuture() {
		return HjType_c.toFuture(this);
	}

	default boolean isComplex32() {
		return false;
	}

	default boolean isComplex64() {
		return false;
	}

	default boolean isArrayView() {
		return false;
	}
}
