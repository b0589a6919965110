/*
 * Type variable with its list of bound signatures. Equality and hashing use the name alone, so a
 * variable built anywhere, with any bounds, finds its entry in a BindingEnv. When no binding
 * exists, substitution falls back to the first bound.
 */
package soot.hj.HjToJimple.jl5.generics;

import java.util.List;

import soot.jimple.toolkits.typing.fast.SingletonList;

public class TypeVariableSignature extends TypeSignature {
	private List<TypeSignature> bounds;

	public TypeVariableSignature(String name) {
		super(name);
		// Without given bounds the variable is bounded by Object.
		bounds = new SingletonList<TypeSignature>(TypeClassSignature.OBJECT);
	}

	/**
	 * Replaces the bounds after construction; PolyglotTypeToLightType calls it once a
	 * declaration's bound list is known.
	 */
	public void bounds(List<TypeSignature> bounds) {
		this.bounds = bounds;
	}

	public TypeVariableSignature(String name, List<TypeSignature> bounds) {
		super(name);
		this.bounds = bounds;
	}

	/**
	 * T bounded by Number gives T extends ( java.lang.Number), with each bound preceded by a
	 * space.
	 */
	public String javaToString() {
		String boundsStr = "(";
		for (TypeSignature sig : bounds) {
			boundsStr = boundsStr + " " + sig.javaToString();
		}
		boundsStr += ")";
		return name() + " extends " + boundsStr;
	}

	public List<TypeSignature> bounds() {
		return bounds;
	}

	public boolean hasGenericRef() {
		return true;
	}

	/**
	 * A reference to the variable: T gives TT;.
	 */
	public String toStringBytecodeNameRef() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("T");
		buffer.append(name());
		buffer.append(";");
		return buffer.toString();
	}

	/**
	 * T with bounds Number and Comparable gives T:Ljava/lang/Number;:Ljava/lang/Comparable;. A null
	 * or empty bound falls back to Object.
	 */
	public String toStringBytecodeNameDef() {
		StringBuffer buffer = new StringBuffer();

		buffer.append(name());
		buffer.append(":");
		if (bounds == null || bounds.isEmpty()) {
			buffer.append("Ljava/lang/Object;");
		} else {
			int lg = bounds.size();
			for (int i = 0; i < lg - 1; i++) {
				buffer.append(bounds.get(i).toStringBytecodeNameRef());
				buffer.append(":");
			}
			buffer.append(bounds.get(lg - 1).toStringBytecodeNameRef());
		}
		return buffer.toString();
	}

	/**
	 * Needs at least one bound, since the fallback reads bounds.get(0). The warning is printed
	 * before the lookup, even when env binds this variable. E.g. T bound to String in env gives
	 * String, while an unbound T with bound Number gives Number.
	 */
	public TypeSignature substitute(BindingEnv env) {
		if (bounds.size() != 1) {
			System.out.println("Warning: TypeVariable has several bounds, bridge method generation may be inaccurate");
		}
		if (env.containsKey(this)) {
			return env.get(this);
		}
		return bounds.get(0).substitute(env);
	}

	public boolean equals(Object arg) {
		return arg instanceof TypeVariableSignature && name().equals(((TypeVariableSignature) arg).name());
	}

	public int hashCode() {
		return name().hashCode();
	}
}
