/*
 * Lower-bounded wildcard type, exposing the bound it is a supertype of.
 */
package polyglot.ext.jl5.types;

import polyglot.types.Type;

/**
 * The wildcard ? super bound.
 */
public interface AnySuperType extends AnyType {
	Type bound();
}
