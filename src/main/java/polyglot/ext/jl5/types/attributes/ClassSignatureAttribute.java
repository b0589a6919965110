/*
 * Read-only access to the parts of a class's generic signature, each given as Polyglot types.
 */
package polyglot.ext.jl5.types.attributes;

import java.util.List;

import polyglot.types.Type;

/**
 * Generic signature of a class: its type variables with their bounds, its superclass and its
 * interfaces.
 */
public interface ClassSignatureAttribute {
	List<Type> getTypeVariablesTypes();
	List<List<Type>> getBoundsTypes();
	Type getSuperType();
	List<Type> getInterfacesTypes();
}
