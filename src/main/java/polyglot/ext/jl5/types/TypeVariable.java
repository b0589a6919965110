/*
 * Named type variable exposing its declared bounds.
 */
package polyglot.ext.jl5.types;

import java.util.List;

import polyglot.types.Named;
import polyglot.types.Type;

public interface TypeVariable extends Type, Named {
	List<Type> bounds();
}
