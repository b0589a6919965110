/*
 * Reference type for an intersection of bounds, kept as references that are read on each call.
 */
package polyglot.ext.jl5.types;

import java.util.List;
import java.util.stream.Collectors;

import polyglot.types.ReferenceType_c;
import polyglot.types.Ref;
import polyglot.types.Type;
import polyglot.types.TypeSystem;
import polyglot.types.Types;

/**
 * A subtype of each of its bounds: the first serves as its superclass, the others as its
 * interfaces.
 */
public class IntersectionType_c extends ReferenceType_c {
	protected final List<Ref<? extends Type>> bounds;

	public IntersectionType_c(TypeSystem ts, List<Ref<? extends Type>> bounds) {
		super(ts);
		this.bounds = bounds;
	}

	public Type superClass() {
		// bounds must hold at least one entry; an empty list makes get(0) throw.
		return bounds.get(0).get();
	}

	@Override
	public List<Type> interfaces() {
		// With a single bound this list is empty.
		return Types.get(bounds.subList(1, bounds.size()));
	}

	@Override
	public String toString() {
		// Bounds are joined by " & " in declaration order.
		return Types.get(bounds).stream().map(String::valueOf).collect(Collectors.joining(" & "));
	}
}
