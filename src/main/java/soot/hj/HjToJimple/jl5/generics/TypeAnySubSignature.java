/*
 * Wildcard with an upper bound B, written + followed by B's signature, e.g. +Ljava/lang/Number;.
 * Substitution drops the wildcard and returns the substituted bound.
 */
package soot.hj.HjToJimple.jl5.generics;

public class TypeAnySubSignature extends TypeSignature{
    private TypeSignature type;
    public TypeAnySubSignature(TypeSignature type) {
	super("+");
	this.type = type;
    }

    public TypeSignature substitute(BindingEnv env) {
	return type.substitute(env);
    }

    public String toStringBytecodeNameRef() {
	return "+" + type.toStringBytecodeNameRef();
    }

    public String toStringBytecodeNameDef() {
	assert false: "AnySub toStringBytecodeNameDef";
	return "";
    }

    public boolean hasGenericRef() {
	return true;
    }
}
