/*
 * Class type of a generic class with its type arguments left off; it takes only the type system
 * and definition from the given type.
 */
package polyglot.ext.jl5.types;

import polyglot.types.ClassDef;
import polyglot.types.Ref;
import polyglot.types.Types;

/**
 * A class used without type arguments.
 */
public class RawType_c extends JL5ParsedClassType {
	public RawType_c(JL5ParsedClassType t) {
		this(t, Types.ref(t.def()));
	}

	public RawType_c(JL5ParsedClassType type, Ref<ClassDef> defRef) {
		super(type.typeSystem(), defRef);
	}
}
