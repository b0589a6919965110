/*
 * Array of an element signature, with one [ per dimension in signature form: int[][] nests twice
 * and renders as [[I. It has a generic reference only if its element does, and substitution
 * rebuilds the array around the substituted element.
 */
package soot.hj.HjToJimple.jl5.generics;

public class TypeArraySignature extends TypeSignature {
    private TypeSignature type;
    public TypeArraySignature(TypeSignature type) {
	super("[");
	this.type = type;
    }

    public String toString() {
	return type.toString()+ "[]";
    }

    public TypeSignature substitute(BindingEnv env) {
	return new TypeArraySignature(type.substitute(env));
    }

    public boolean hasGenericRef() {
	return type.hasGenericRef();
    }

    public String toStringBytecodeNameRef() {
	return "["+type.toStringBytecodeNameRef();
    }

    public String toStringBytecodeNameDef() {
	assert false: "Array toStringBytecodeNameRef";
	return "";
    }
}
