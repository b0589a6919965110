/*
 * Type interface for HJ futures, exposing the type of the value.
 */
package polyglot.ext.hj.types;

import polyglot.types.ObjectType;
import polyglot.types.Type;

/**
 * future&lt;T&gt;, whose value is of the base type T.
 */
public interface FutureType extends ObjectType, HjType {
	Type base();
}
