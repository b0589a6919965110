/*
 * Builds the Signature attribute string of a generic method from its type variables, formals,
 * return type and thrown types.
 */
package soot.hj.tagkit;

import java.util.List;

import soot.hj.HjToJimple.jl5.generics.TypeSignature;
import soot.hj.HjToJimple.jl5.generics.TypeVariableSignature;
import soot.tagkit.SignatureTag;

/**
 * The generic signature of a method, for example {@code <T:Ljava/lang/Object;>(TT;[I)TT;^TE;}, which
 * Soot writes as the Signature attribute.
 */
public class MethodSignatureTag extends SignatureTag {

	public MethodSignatureTag(List<TypeVariableSignature> typeVariables, List<TypeSignature> formalTypes,
			TypeSignature returnType, List<TypeSignature> thrownTypes) {
		// The formals sit between the parentheses without separators, followed by the return type,
		// then each thrown type after "^". An empty throws list adds nothing.
		super(ClassSignatureTag.typeParameters(typeVariables) + "(" + ClassSignatureTag.refs(formalTypes, "") + ")"
				+ returnType.toStringBytecodeNameRef() + ClassSignatureTag.refs(thrownTypes, "^"));
	}
}
