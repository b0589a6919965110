package polyglot.ext.jl5.types;

import polyglot.types.Type;

/**
 * The wildcard ?.
 */
public interface AnyType extends Type {
}
