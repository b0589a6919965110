/*
 * Converts polyglot JL5 signature attributes, soot classes and soot methods into signature tags
 * and checks the Signature attribute strings they produce. It then writes a class carrying those
 * tags and loads it, confirming that reflection reads back the generic types. The polyglot types
 * are built by hand: minimal type variables, wildcards marked AnySubType or AnySuperType, and
 * parameterized types over a freshly parsed class. The last test also substitutes type variables
 * through a BindingEnv, including erasing an unbound variable to its bound.
 */
package soot.hj.HjToJimple.jl5.generics;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import polyglot.ext.jl5.types.AnySubType;
import polyglot.ext.jl5.types.AnySuperType;
import polyglot.ext.jl5.types.JL5ParsedClassType;
import polyglot.ext.jl5.types.ParameterizedType_c;
import polyglot.ext.jl5.types.TypeVariable;
import polyglot.ext.jl5.types.attributes.ClassSignatureAttribute;
import polyglot.ext.jl5.types.attributes.MethodSignatureAttribute;
import polyglot.types.ClassDef;
import polyglot.types.Flags;
import polyglot.types.Name;
import polyglot.types.Type;
import polyglot.types.TypeSystem_c;
import polyglot.types.Type_c;
import polyglot.types.Types;
import soot.ArrayType;
import soot.CharType;
import soot.DoubleType;
import soot.IntType;
import soot.Modifier;
import soot.RefType;
import soot.Scene;
import soot.SootClass;
import soot.SootMethod;
import soot.factory.SootType;
import soot.hj.SootTestSupport;
import soot.hj.tagkit.ClassSignatureTag;
import soot.hj.tagkit.MethodSignatureTag;

public class LightTypeSignatureTest {
	/**
	 * One shared type system in which every hand-built type is created; it also supplies Object
	 * and typeForClass.
	 */
	private static final TypeSystem_c types = new TypeSystem_c();

	/**
	 * A minimal type variable: only its name and bounds are given, and bounds are empty unless a
	 * subclass overrides them, as the self-bound test does.
	 */
	private static class Var extends Type_c implements TypeVariable {
		private final String name;

		Var(String name) {
			super(types);
			this.name = name;
		}

		public Name name() {
			return Name.make(name);
		}

		public List<Type> bounds() {
			return Collections.emptyList();
		}
	}

	/**
	 * Holds the wildcard bound; the marker interface of a subclass decides the sign: Extends is
	 * written "+TE;" and Super "-TT;" in the expected strings.
	 */
	private static class Wildcard extends Type_c {
		private final Type bound;

		Wildcard(Type bound) {
			super(types);
			this.bound = bound;
		}

		public Type bound() {
			return bound;
		}
	}

	private static class Extends extends Wildcard implements AnySubType {
		Extends(Type bound) {
			super(bound);
		}
	}

	private static class Super extends Wildcard implements AnySuperType {
		Super(Type bound) {
			super(bound);
		}
	}

	/**
	 * Builds name<argument> over a new public class def with no supertype; the dotted name comes
	 * out as, for example, Ljava/lang/Comparable<...>;.
	 */
	private Type generic(String name, Type argument) {
		JL5ParsedClassType raw = new JL5ParsedClassType(types,
				Types.ref(new ClassDef(name, Flags.PUBLIC, null, Collections.emptyList())));
		return new ParameterizedType_c(raw, Types.ref(raw.def()), Collections.singletonList(Types.ref(argument)));
	}

	/**
	 * Wraps one bound for one variable in the per-variable list-of-lists shape that getBoundsTypes
	 * returns.
	 */
	private static List<List<Type>> bounds(Type bound) {
		return Collections.singletonList(Collections.singletonList(bound));
	}

	/** class G<T> implements Comparable<? super T> { <E extends Number & Comparable<E>> List<? extends E> m(int[], E) throws Exception } */
	private final Var t = new Var("T"), e = new Var("E");
	/**
	 * T is bounded by Object, the superclass is Object and the single interface is Comparable<?
	 * super T>.
	 */
	private final ClassSignatureAttribute classAttribute = new ClassSignatureAttribute() {
		public List<Type> getTypeVariablesTypes() { return Collections.singletonList(t); }
		public List<List<Type>> getBoundsTypes() { return bounds(types.Object()); }
		public Type getSuperType() { return types.Object(); }
		public List<Type> getInterfacesTypes() { return Collections.singletonList(generic("java.lang.Comparable", new Super(t))); }
	};
	private final MethodSignatureAttribute methodAttribute = new MethodSignatureAttribute() {
		public List<Type> getTypeVariablesTypes() { return Collections.singletonList(e); }
		public List<List<Type>> getBoundsTypes() {
			// E's bounds, kept in order, are each prefixed by a colon in the output:
			// ":Ljava/lang/Number;:Ljava/lang/Comparable<TE;>;".
			return Collections.singletonList(Arrays.asList(types.typeForClass(Number.class), generic("java.lang.Comparable", e)));
		}
		// int[] becomes "[I" and E becomes the variable reference "TE;".
		public List<Type> getFormalTypes() { return Arrays.asList(types.typeForClass(int[].class), e); }
		public Type getReturnType() { return generic("java.util.List", new Extends(e)); }
		public List<Type> getThrownTypes() { return Collections.singletonList(types.typeForClass(Exception.class)); }
	};

	@Test
	public void polyglotSignaturesAreWrittenAsTheSignatureAttribute() throws Exception {
		ClassSignatureTag classTag = PolyglotTypeToLightType.convertSignature(classAttribute);
		MethodSignatureTag methodTag = PolyglotTypeToLightType.convertSignature(methodAttribute);
		// Type parameters come first in angle brackets, then the superclass, then the interfaces;
		// in the method string, thrown types follow "^".
		assertEquals("<T:Ljava/lang/Object;>Ljava/lang/Object;Ljava/lang/Comparable<-TT;>;", classTag.getSignature());
		assertEquals("<E:Ljava/lang/Number;:Ljava/lang/Comparable<TE;>;>([ITE;)Ljava/util/List<+TE;>;^Ljava/lang/Exception;", methodTag.getSignature());

		SootTestSupport.reset("java.lang.Comparable", "java.util.List", "java.lang.Number");
		SootClass g = SootTestSupport.newClass("G");
		g.setModifiers(Modifier.PUBLIC | Modifier.ABSTRACT);
		g.addInterface(Scene.v().getSootClass("java.lang.Comparable"));
		g.addTag(classTag);
		// The erased descriptor uses Number for E (its first bound) and a raw List; only the tag
		// carries the generic view.
		SootMethod m = new SootMethod("m", Arrays.asList(ArrayType.v(IntType.v(), 1), RefType.v("java.lang.Number")),
				RefType.v("java.util.List"), Modifier.PUBLIC | Modifier.ABSTRACT);
		m.addException(Scene.v().getSootClass("java.lang.Exception"));
		m.addTag(methodTag);
		g.addMethod(m);
		// Loading and reflecting shows that the JVM parses both tag strings: getGenericInterfaces
		// and toGenericString rebuild "? super T" and the two-bound E.
		Class<?> loaded = SootTestSupport.load(g).loadClass("G");
		assertEquals("java.lang.Comparable<? super T>", loaded.getGenericInterfaces()[0].getTypeName());
		assertEquals("public abstract <E extends java.lang.Number & java.lang.Comparable<E>> java.util.List<? extends E> G.m(int[],E) throws java.lang.Exception",
				loaded.getMethod("m", int[].class, Number.class).toGenericString());
	}

	/** class S<T extends Comparable<T>>, its variable's bound read from the variable itself */
	@Test
	public void aBoundThatNamesItsOwnVariableIsConverted() {
		// The bound names the variable itself, so converting it reaches T again; the expected
		// output writes that inner occurrence as the reference "TT;".
		Var self = new Var("T") {
			public List<Type> bounds() {
				return Collections.singletonList(generic("java.lang.Comparable", this));
			}
		};
		ClassSignatureAttribute attribute = new ClassSignatureAttribute() {
			public List<Type> getTypeVariablesTypes() { return Collections.singletonList(self); }
			// With no bounds listed here, the "Comparable<TT;>" bound in the expected string can
			// only come from the variable's own bounds().
			public List<List<Type>> getBoundsTypes() { return Collections.emptyList(); }
			public Type getSuperType() { return types.Object(); }
			public List<Type> getInterfacesTypes() { return Collections.emptyList(); }
		};
		assertEquals("<T:Ljava/lang/Comparable<TT;>;>Ljava/lang/Object;",
				PolyglotTypeToLightType.convertSignature(attribute).getSignature());
	}

	@Test
	public void sootSignaturesAndSubstitution() {
		SootTestSupport.reset("java.lang.Runnable");
		SootClass c = SootTestSupport.newClass("C");
		c.addInterface(Scene.v().getSootClass("java.lang.Runnable"));
		SootMethod m = new SootMethod("m", Arrays.asList(RefType.v("java.lang.String"), DoubleType.v()),
				ArrayType.v(CharType.v(), 2));
		m.addException(Scene.v().getSootClass("java.lang.Exception"));
		// C has no type parameters, so the signature has no angle-bracket prefix: just the
		// superclass Object, then Runnable.
		assertEquals("Ljava/lang/Object;Ljava/lang/Runnable;", SootTypeToLightType.getClassSignatureTag(c).getSignature());
		// The parameters String and double give "Ljava/lang/String;D", char[][] gives "[[C", and
		// the exception follows "^".
		assertEquals("(Ljava/lang/String;D)[[C^Ljava/lang/Exception;", SootTypeToLightType.getMethodSignatureTag(m).getSignature());
		// A polyglot String[][] maps to a soot array type of String with two dimensions.
		assertEquals(ArrayType.v(RefType.v("java.lang.String"), 2), SootType.v().getSootType(types.typeForClass(String[][].class)));

		// List<? extends E> with E bound to Integer is List<Integer>; an unbound variable erases to its bound
		TypeVariableSignature ev = new TypeVariableSignature("E");
		TypeClassSignature integer = new TypeClassSignature("java.lang.Integer");
		// Variables and values pair up by position, so E is bound to Integer.
		BindingEnv env = new BindingEnv(Collections.singletonList(ev), Collections.singletonList(integer));
		TypeSignature list = new TypeClassSignature("java.util.List", Collections.singletonList(new TypeAnySubSignature(ev)));
		assertEquals("Ljava/util/List<Ljava/lang/Integer;>;", list.substitute(env).toStringBytecodeNameRef());
		TypeVariableSignature f = new TypeVariableSignature("F", Collections.singletonList(new TypeClassSignature("java.lang.Number")));
		// F is absent from env, so it erases to its bound Number, and the array keeps its
		// dimension.
		assertEquals("[Ljava/lang/Number;", new TypeArraySignature(f).substitute(env).toStringBytecodeNameRef());
	}
}
