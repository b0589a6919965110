/*
 * Parameterized class type that stores its type arguments as references resolved on each read.
 */
package polyglot.ext.jl5.types;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import polyglot.types.ClassDef;
import polyglot.types.Ref;
import polyglot.types.Type;
import polyglot.types.Types;

/**
 * Equal to another parameterized type of the same class and type arguments.
 */
public class ParameterizedType_c extends JL5ParsedClassType implements ParameterizedType {
	protected final List<Ref<? extends Type>> typeArguments;

	public ParameterizedType_c(JL5ParsedClassType type, Ref<ClassDef> defRef,
			List<Ref<? extends Type>> typeArgumentsRefs) {
		// Only the type system is taken from type; the class comes from defRef.
		super(type.typeSystem(), defRef);
		typeArguments = typeArgumentsRefs;
	}

	public ParameterizedType_c(JL5ParsedClassType t) {
		// Has no type arguments, so it prints as the name followed by "<>".
		this(t, Types.ref(t.def()), Collections.emptyList());
	}

	public List<Type> typeArguments() {
		return Types.get(typeArguments);
	}

	@Override
	public boolean equals(Object o) {
		// Definitions are compared by identity and arguments by list equality, so two List<String>
		// types are equal.
		return o instanceof ParameterizedType && ((ParameterizedType) o).def() == def()
				&& ((ParameterizedType) o).typeArguments().equals(typeArguments());
	}

	@Override
	public int hashCode() {
		// Hashes the definition only, which equal types always share.
		return def().hashCode();
	}

	@Override
	public String toString() {
		return fullName() + typeArguments().stream().map(String::valueOf).collect(Collectors.joining(", ", "<", ">"));
	}
}
