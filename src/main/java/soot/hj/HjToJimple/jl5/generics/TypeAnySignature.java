/*
 * Unbounded wildcard, written * in a generic signature. Substituting it yields Object, and it has
 * no declaration form, so toStringBytecodeNameDef trips an assertion.
 */
package soot.hj.HjToJimple.jl5.generics;

public class TypeAnySignature extends TypeSignature {

    public TypeAnySignature() {
	super("*");
    }

    public TypeSignature substitute(BindingEnv env) {
	return TypeClassSignature.Object();
    }

    public String toStringBytecodeNameRef() {
	return "*";
    }

    public String toStringBytecodeNameDef() {
	assert false: "AnySub toStringBytecodeNameDef";
	return "";
    }
    
    public boolean hasGenericRef() {
	return true;
    }
}
