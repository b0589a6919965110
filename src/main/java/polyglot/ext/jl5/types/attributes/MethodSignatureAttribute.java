/*
 * Read-only access to the parts of a method's generic signature; JL5MethodInstance_c uses its type
 * variables to recognize generic methods.
 */
package polyglot.ext.jl5.types.attributes;

import java.util.List;

import polyglot.types.Type;

/**
 * Generic signature of a method: its type variables with their bounds, its formal, return and
 * thrown types.
 */
public interface MethodSignatureAttribute {
	List<Type> getTypeVariablesTypes();
	List<List<Type>> getBoundsTypes();
	List<Type> getFormalTypes();
	Type getReturnType();
	List<Type> getThrownTypes();
}
