/*
 * Upper-bounded wildcard type, exposing the bound it extends.
 */
package polyglot.ext.jl5.types;

import polyglot.types.Type;

/**
 * The wildcard ? extends bound.
 */
public interface AnySubType extends AnyType {
	Type bound();
}
