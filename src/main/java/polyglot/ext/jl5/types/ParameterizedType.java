/*
 * Class type that also reports its type arguments in order.
 */
package polyglot.ext.jl5.types;

import java.util.List;

import polyglot.types.ClassType;
import polyglot.types.Type;

/**
 * A generic class applied to type arguments.
 */
public interface ParameterizedType extends ClassType {
	List<Type> typeArguments();
}
