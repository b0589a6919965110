package soot.hj.HjToJimple.jimple;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import polyglot.ast.Call;
import polyglot.ast.Field;
import polyglot.types.LocalInstance;

import soot.MethodSource;
import soot.Modifier;
import soot.RefType;
import soot.Scene;
import soot.SootClass;
import soot.SootField;
import soot.SootMethod;
import soot.Type;
import soot.factory.SootType;
import soot.javaToJimple.PrivateFieldAccMethodSource;
import soot.javaToJimple.PrivateFieldSetMethodSource;
import soot.tagkit.SyntheticTag;

/**
 * This class builds all access* methods needed for translation. For all
 * practical purposes this class serves as a completely functional copy of
 * PrivateAccMethods from the javaToJimple package..
 * 
 */

public class AccessMethodsGenerator {

	/** The accessors made so far, by field or method, and the counter that numbers them. */
	private static final Map<SootField, SootMethod> fieldGetAccessMap = new HashMap<>(), fieldSetAccessMap = new HashMap<>();
	private static final Map<SootMethod, SootMethod> methodAccessMap = new HashMap<>();
	private static int accessCounter;

	/**
	 * Looks the field up directly on conClass by name and translated type, whereas the setter
	 * variant below resolves it through the class hierarchy.
	 */
	public static SootMethod addGetFieldAccessMeth(SootClass conClass, Field field) {
		SootField sf = conClass.getField(field.name().toString(), SootType.v().getSootType(field.fieldInstance().type()));
		return addGetFieldAccessMeth(sf);
	}

	public static SootMethod addSetFieldAccessMeth(SootClass conClass, Field field) {
		SootField sf = Scene.v().makeFieldRef(conClass, field.name().toString(),
				SootType.v().getSootType(field.fieldInstance().type()), field.fieldInstance().flags().isStatic()).resolve();
		return addSetFieldAccessMeth(sf);
	}

	public static SootMethod addSetFieldAccessMeth(SootField field) {
		//possibility of duplicate calls b/c entry might not be in map yet for names generated at different times in the extension
		SootMethod meth;
		if ((meth = fieldSetAccessMap.get(field)) != null) {
			return meth;
		}
		meth = addFieldAccessMethImpl(field, true);
		// Registering the new setter here is what lets the cache lookup above return it on later
		// calls for the same field.
		fieldSetAccessMap.put(field, meth);
		return meth;
	}

	public static SootMethod addGetFieldAccessMeth(SootField field) {
		//possibility of duplicate calls b/c entry might not be in map yet for names generated at different times in the extension
		SootMethod meth;
		if ((meth = fieldGetAccessMap.get(field)) != null) {
			return meth;
		}
		meth = addFieldAccessMethImpl(field, false);
		fieldGetAccessMap.put(field, meth);
		return meth;
	}

	/**
	 * Builds a static synthetic accessor on the field's declaring class. Parameters are the owning
	 * instance (instance fields only), then the new value for setters. For example, a setter on an
	 * instance int field takes (Owner, int). Getter and setter both return the field type.
	 */
	private static SootMethod addFieldAccessMethImpl(SootField field, boolean isSetter) {

		SootClass targetClass = field.getDeclaringClass();
		Type fieldType = field.getType();

		List paramTypes = new ArrayList(2);
		if (!field.isStatic()) {
			paramTypes.add(targetClass.getType()); // add lvalue to param list
		}
		if (isSetter) {
			paramTypes.add(fieldType); // add rvalue to param list for setters
		}

		SootMethod meth = createMethodAccessor(paramTypes, fieldType);

		MethodSource accessorMth = null;
		if (isSetter) {
			accessorMth = new PrivateFieldSetMethodSource(fieldType, field.getName(), field.isStatic());
		} else {
			accessorMth = new PrivateFieldAccMethodSource(fieldType, field.getName(), field.isStatic(), targetClass);
		}
		// The accessor is added to targetClass before getBody receives it.
		targetClass.addMethod(meth);
		meth.setActiveBody(accessorMth.getBody(meth, null));

		return meth;
	}

	/**
	 * Resolves the callee on containerClass by name, translated parameter types and return type;
	 * the accessor itself goes on accessorClass.
	 */
	public static SootMethod addMethodAccessMeth(SootClass containerClass, SootClass accessorClass, Call call) {
		SootMethod sm = containerClass.getMethod(call.name().toString(), SootType.v().getSootParamsTypes(call),
				SootType.v().getSootType(call.methodInstance().returnType()));

		return addMethodAccessMeth(accessorClass, sm);
	}

	/**
	 * Reuses an accessor already made for sm. Otherwise instance methods get
	 * accessorClass's type as an extra leading parameter, so instance foo(int) becomes
	 * access$N00(Accessor, int).
	 */
	public static SootMethod addMethodAccessMeth(SootClass accessorClass, SootMethod sm) {
		SootMethod accessorMethod;

		if ((accessorMethod = methodAccessMap.get(sm)) != null) {
			return accessorMethod;
		}

		List paramTypes = new ArrayList();
		if (!sm.isStatic())
			paramTypes.add(accessorClass.getType());

		paramTypes.addAll(sm.getParameterTypes());
		accessorMethod = createMethodAccessor(paramTypes, sm.getReturnType());

		MethodSource pmams = new PrivateMethodAccMethodSource(accessorClass, sm.getName(), sm.isStatic());

		accessorClass.addMethod(accessorMethod);
		accessorMethod.setActiveBody(pmams.getBody(accessorMethod, null));

		methodAccessMap.put(sm, accessorMethod);

		return accessorMethod;
	}

	public static String getNextAccessorName() {
		// Every call takes a new counter value; a counter of 3 gives
		// "access$300".
		String name = "access$" + accessCounter++ + "00"; //00 is to prevent clashes with normal methods
		return name;
	}

	/**
	 * Accessors are always static and tagged synthetic; the caller must add the method to a class
	 * and set its body.
	 */
	public static SootMethod createMethodAccessor(List paramTypes, Type returnType) {
		String name = getNextAccessorName();
		SootMethod meth = new SootMethod(name, paramTypes, returnType, Modifier.STATIC);
		meth.addTag(new SyntheticTag());
		return meth;
	}

	public static MethodSource createMethodSource(Type fieldType, String fieldName, boolean isStatic,
			SootClass classToInvoke) {
		// Always builds a field-read source, never a setter.
		return new PrivateFieldAccMethodSource(fieldType, fieldName, isStatic, classToInvoke);
	}

	/** handles making access methods for async functions because inner classes + non final locals */
	public static SootMethod makeSuperAccessMethod(SootClass classToInvoke, Object memberToAccess) {
		ArrayList paramTypes = new ArrayList();
		paramTypes.add(classToInvoke.getType());
		SootMethod meth;
		// Fields get a getter on the class of the access target's type. Calls get an accessor on
		// the method's container, which serves as both lookup class and accessor class. Any other
		// member throws.
		if (memberToAccess instanceof Field) {
			Field fieldToAccess = (Field) memberToAccess;
			SootClass targetSootClass = ((RefType)SootType.v().getSootType(fieldToAccess.target().type())).getSootClass();
			meth = addGetFieldAccessMeth(targetSootClass, fieldToAccess);
		} else if (memberToAccess instanceof Call) {
			Call methToAccess = (Call) memberToAccess;
			SootClass containerSootClass = ((RefType)SootType.v().getSootType(methToAccess.methodInstance().container())).getSootClass();
			meth = addMethodAccessMeth(containerSootClass, containerSootClass, methToAccess);
		} else {
			throw new RuntimeException("trying to access unhandled member type: "+memberToAccess);
		}
	
		return meth;
	
	}
	
	/**
	 * Reads a captured local through the instance field "val$" + its name on classToInvoke; takes
	 * that instance and returns the local's type.
	 */
	public static SootMethod makeLiFieldAccessMethod(SootClass classToInvoke, LocalInstance li) {
		getNextAccessorName();
		
		ArrayList paramTypes = new ArrayList();
		paramTypes.add(classToInvoke.getType());
		SootMethod meth = createMethodAccessor(paramTypes, SootType.v().getSootType(li.type()));
		classToInvoke.addMethod(meth);
		MethodSource src = new PrivateFieldAccMethodSource(SootType.v().getSootType(li.type()), "val$"+li.name(), false, classToInvoke);
		meth.setActiveBody(src.getBody(meth, null));
		return meth;
	}
}
