/*
 * Wildcard with a lower bound B, written - followed by B's signature, e.g. -Ljava/lang/Integer;.
 * Substitution keeps only B, substituted, so a super-Integer wildcard becomes Integer.
 */
package soot.hj.HjToJimple.jl5.generics;

public class TypeAnySuperSignature extends TypeSignature {
    private TypeSignature type;
    public TypeAnySuperSignature(TypeSignature type) {
	super("-");
	this.type = type;
    }

    public TypeSignature substitute(BindingEnv env) {
	return type.substitute(env);
    }

    public String toStringBytecodeNameRef() {
	return "-" + type.toStringBytecodeNameRef();
    }

    public String toStringBytecodeNameDef() {
	assert false: "AnySuper toStringBytecodeNameDef";
	return "";
    }

    public boolean hasGenericRef() {
	return true;
    }
}
