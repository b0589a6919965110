/*
 * Parsed class type for JL5: RawType_c and ParameterizedType_c extend it, and HjTypeSystem_c wraps
 * one for each class.
 */
package polyglot.ext.jl5.types;

import polyglot.types.ClassDef;
import polyglot.types.ParsedClassType_c;
import polyglot.types.Ref;
import polyglot.types.TypeSystem;

/**
 * Class type of a class definition, the generic class that raw and parameterized types use.
 */
public class JL5ParsedClassType extends ParsedClassType_c {
	public JL5ParsedClassType(TypeSystem ts, Ref<ClassDef> def) {
		super(ts, def);
	}
}
