/*
 * Abstract signature with a fixed name, which toString and, by default, javaToString return.
 * Subclasses supply substitution, the generic-reference test and the bytecode reference form.
 */
package soot.hj.HjToJimple.jl5.generics;

/**
 * Base of the signatures of Java 5 types, as the Signature attribute of a class file writes them.
 */
public abstract class TypeSignature {
    /**
     * Set once. A null name is kept as given, and toString then returns null.
     */
    private final String name;

    public TypeSignature(String name) {
	this.name = name;
    }

    public String name() {
	return name;
    }

    public String toString() {
	return name;
    }

    /**
     * The type as Java source shows it; by default toString.
     */
    public String javaToString() {
	return toString();
    }

    /**
     * The signature with each type variable bound in env replaced by its binding.
     */
    public abstract TypeSignature substitute(BindingEnv env);

    /**
     * True when the signature refers to a type variable, wildcard or type argument.
     */
    public abstract boolean hasGenericRef();

    /**
     * The signature where it refers to the type, for example Ljava/lang/String;.
     */
    public abstract String toStringBytecodeNameRef();
}
