/*
 * Builds the Signature attribute string of a generic class from its type variables, superclass and
 * interfaces. Its two string helpers are shared with MethodSignatureTag.
 */
package soot.hj.tagkit;

import java.util.List;
import java.util.stream.Collectors;

import soot.hj.HjToJimple.jl5.generics.TypeSignature;
import soot.hj.HjToJimple.jl5.generics.TypeVariableSignature;
import soot.tagkit.SignatureTag;

/**
 * The generic signature of a class, for example
 * {@code <T:Ljava/lang/Object;>Ljava/lang/Object;Ljava/lang/Comparable<TT;>;}, which Soot writes as
 * the Signature attribute.
 */
public class ClassSignatureTag extends SignatureTag {

	public ClassSignatureTag(List<TypeVariableSignature> typeVariables, TypeSignature superType,
			List<TypeSignature> interfaces) {
		// The order is the type parameters, then the superclass reference, then each interface
		// reference, with no separators between them.
		super(typeParameters(typeVariables) + superType.toStringBytecodeNameRef() + refs(interfaces, ""));
	}

	/**
	 * "<" and the definitions of the type variables and ">", or "" without type variables.
	 */
	static String typeParameters(List<TypeVariableSignature> typeVariables) {
		// An empty list gives "", never "<>". Two variables T and U give "<", then T's definition,
		// then U's definition, then ">".
		return typeVariables.isEmpty() ? ""
				: typeVariables.stream().map(TypeVariableSignature::toStringBytecodeNameDef)
						.collect(Collectors.joining("", "<", ">"));
	}

	/**
	 * The references of the types in order, each after the prefix.
	 */
	static String refs(List<TypeSignature> types, String prefix) {
		// An empty list gives "". With the prefix "^", a list [A, B] gives ^ plus A's reference,
		// then ^ plus B's reference.
		return types.stream().map(t -> prefix + t.toStringBytecodeNameRef()).collect(Collectors.joining());
	}
}
