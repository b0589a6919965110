package soot.hj.HjToJimple.jl5.generics;

import java.util.List;

import soot.jimple.toolkits.typing.fast.SingletonList;

public class TypeVariableSignature extends TypeSignature {
	private List<TypeSignature> bound;

	public TypeVariableSignature(String name) {
		super(name);
		// With no bounds given, the variable is bounded by Object.
		bound = new SingletonList<TypeSignature>(TypeClassSignature.OBJECT);
	}

	public void bounds(List<TypeSignature> bounds) {
		bound = bounds;
	}

	public TypeVariableSignature(String name, List<TypeSignature> bounds) {
		super(name);
		bound = bounds;
	}

	/**
	 * For example, T bounded by Number prints as "T extends ( java.lang.Number)".
	 */
	public String javaToString() {
		String boundsStr = "(";
		for (TypeSignature sig : bound) {
			boundsStr = boundsStr + " " + sig.javaToString();
		}
		boundsStr += ")";
		return name() + " extends " + boundsStr;
	}

	public List<TypeSignature> bounds() {
		return bound;
	}

	public boolean hasGenericRef() {
		return true;
	}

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
		if (bound == null || bound.isEmpty()) {
			buffer.append("Ljava/lang/Object;");
		} else {
			int lg = bound.size();
			for (int i = 0; i < lg - 1; i++) {
				buffer.append(bound.get(i).toStringBytecodeNameRef());
				buffer.append(":");
			}
			buffer.append(bound.get(lg - 1).toStringBytecodeNameRef());
		}
		return buffer.toString();
	}

	/**
	 * A bound variable becomes its argument. An unbound one erases to its first bound, substituted
	 * in turn, and an empty bound list throws after the warning.
	 */
	public TypeSignature substitute(BindingEnv env) {
		if (bound.size() != 1) {
			System.out.println("Warning: TypeVariable has several bounds, bridge method generation may be inaccurate");
		}
		if (env.containsKey(this)) {
			return env.get(this);
		}
		return bound.get(0).substitute(env);
	}

	/**
	 * Equality and hash use only the name, so variables with different bounds still find the same
	 * BindingEnv entry.
	 */
	public boolean equals(Object arg) {
		return arg instanceof TypeVariableSignature && name().equals(((TypeVariableSignature) arg).name());
	}

	public int hashCode() {
		return name().hashCode();
	}
}
