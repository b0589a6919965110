/*
 * Factory and registry for HJ types. It swaps in HJ contexts and type environments. It also wraps
 * every primitive, null, array and class type the framework creates in a class that implements
 * HjType, so HJ queries can be asked of any type it makes. Complex types are made once per
 * instance, hj.lang.Object is defined on first use, and futures are made fresh on each call and
 * compared by base.
 */
package polyglot.ext.hj.types;

import java.util.Collections;
import java.util.Iterator;

import polyglot.ext.jl5.types.JL5ParsedClassType;
import polyglot.types.ArrayType;
import polyglot.types.ArrayType_c;
import polyglot.types.ClassDef;
import polyglot.types.ClassType;
import polyglot.types.Context;
import polyglot.types.Flags;
import polyglot.types.Name;
import polyglot.types.NullType_c;
import polyglot.types.PrimitiveType;
import polyglot.types.PrimitiveType_c;
import polyglot.types.Ref;
import polyglot.types.SemanticException;
import polyglot.types.Type;
import polyglot.types.TypeEnv_c;
import polyglot.types.TypeSystem;
import polyglot.types.TypeSystem_c;
import polyglot.types.Types;

/**
 * Makes HJ's contexts and type rules, and the HJ form of every type. A class type is an
 * HjRawType_c: the class definitions here carry no type parameters.
 */
public class HjTypeSystem_c extends TypeSystem_c implements HjTypeSystem {
	/**
	 * Made during construction, with float and double as their part types; Complex32() and
	 * Complex64() always return these same objects.
	 */
	private final HjComplexType complex32 = new HjComplexType_c(this, Name.make("complex32"), Float());
	private final HjComplexType complex64 = new HjComplexType_c(this, Name.make("complex64"), Double());
	private ClassType hjObject;

	@Override
	public Context emptyContext() {
		return new HjContext_c(this);
	}

	@Override
	protected TypeEnv_c createTypeEnv(Context context) {
		return new HjTypeEnv_c(context);
	}

	@Override
	protected PrimitiveType createPrimitive(Name name) {
		return new Primitive(this, name);
	}

	@Override
	protected Type createNull() {
		return new Null(this);
	}

	@Override
	protected ArrayType createArrayType(Type base) {
		return new Array(this, base);
	}

	@Override
	protected ClassType createClassType(Ref<ClassDef> def) {
		return new HjRawType_c(new JL5ParsedClassType(this, def));
	}

	public ClassType HjObject() {
		// Defined on the first call only and reused after that, so every caller shares one
		// hj.lang.Object whose superclass is Object.
		if (hjObject == null) {
			hjObject = define(new ClassDef("hj.lang.Object", Flags.PUBLIC, Types.ref(Object()), Collections.emptyList()));
		}
		return hjObject;
	}

	public ClassType Iterator() {
		return (ClassType) typeForClass(Iterator.class);
	}

	public HjComplexType Complex32() {
		return complex32;
	}

	public HjComplexType Complex64() {
		return complex64;
	}

	public FutureType Future(Type base) {
		// A new object per call: Future(Int()) called twice gives two distinct types that are
		// equal, since FutureType_c compares bases.
		return new FutureType_c(this, base);
	}

	public boolean isComplex32(Type t) {
		// Types outside HjType answer false; for example, Int() is a Primitive with the default
		// false, while Complex32() answers true.
		return t instanceof HjType && ((HjType) t).isComplex32();
	}

	public boolean isComplex64(Type t) {
		return t instanceof HjType && ((HjType) t).isComplex64();
	}

	public boolean isFuture(Type t) {
		return t instanceof FutureType;
	}

	public boolean isString(Type t) {
		return typeEquals(t, String(), null);
	}

	public boolean isIterable(Type t) throws SemanticException {
		// Tests subtyping against java.lang.Iterable through env(null); typeForName can throw
		// SemanticException.
		return env(null).isSubtype(t, typeForName("java.lang.Iterable"));
	}

	private static class Primitive extends PrimitiveType_c implements HjType {
		Primitive(TypeSystem ts, Name name) {
			super(ts, name);
		}
	}

	private static class Null extends NullType_c implements HjType {
		Null(TypeSystem ts) {
			super(ts);
		}
	}

	private static class Array extends ArrayType_c implements HjType {
		Array(TypeSystem ts, Type base) {
			super(ts, base);
		}
	}
}
