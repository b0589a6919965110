/*
 * Marker combining a JL5 parameterized type with HJ class-type queries.
 */
package polyglot.ext.hj.types;

import polyglot.ext.jl5.types.ParameterizedType;

public interface HjParameterizedType extends ParameterizedType, HjClassType {
}
