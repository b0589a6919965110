/*
 * Builds class and method signature tags straight from Soot's own class, method and type objects.
 * The tags carry no type variables and no type arguments. Classes become bare names, primitives
 * keep their Java names, void becomes a primitive signature, and arrays wrap their element's
 * signature.
 */
package soot.hj.HjToJimple.jl5.generics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import soot.ArrayType;
import soot.PrimType;
import soot.RefType;
import soot.SootClass;
import soot.SootMethod;
import soot.Type;
import soot.VoidType;
import soot.hj.tagkit.ClassSignatureTag;
import soot.hj.tagkit.MethodSignatureTag;

public class SootTypeToLightType {

    public static MethodSignatureTag getMethodSignatureTag(SootMethod sm) {
	return new MethodSignatureTag(Collections.<TypeVariableSignature>emptyList(),
				      convertSootType(sm.getParameterTypes()),
				      convertSootType(sm.getReturnType()),
				      convertSootClass(sm.getExceptions().iterator(), sm.getExceptions().size()));
    }

    /**
     * A class without a superclass is given the shared Object signature as its superclass.
     */
    public static ClassSignatureTag getClassSignatureTag(SootClass sc) {
	return new ClassSignatureTag(Collections.<TypeVariableSignature>emptyList(), 
				     (sc.hasSuperclass()?new TypeClassSignature(sc.getSuperclass().getName()):TypeClassSignature.Object()), 
				     convertSootClass(sc.getInterfaces().iterator(), sc.getInterfaceCount()));
    }


    /**
     * The size only presizes the list; every element the iterator yields is added, in order.
     */
    private static List<TypeSignature> convertSootClass(Iterator<SootClass> it, int size) {
	List<TypeSignature> l = new ArrayList<TypeSignature>(size);
	int i = 0;
	while (it.hasNext()){
	    SootClass sc = it.next();
	    l.add(i, new TypeClassSignature(sc.getName()));
	    i++;
	}
	return l;
    }

    private static List<TypeSignature> convertSootType(List<Type> list) {
	List<TypeSignature> l = new ArrayList<TypeSignature>(list.size());
	int i = 0;
	for(Type type : list){
	    l.add(i, convertSootType(type));
	    i++;
	}
	return l;
    }


    /**
     * Void is given the name void so that TypePrimSignature renders it as V. Other primitives rely
     * on their Soot string form, e.g. int, which TypePrimSignature maps to I. Any other Soot type
     * ends in an exception.
     */
    private static TypeSignature convertSootType(Type sType) {
	if (sType instanceof RefType){
	    return new TypeClassSignature(((RefType)sType).getClassName());
	}
	if (sType instanceof VoidType){
	    return new TypePrimSignature("void");
	}
	if (sType instanceof PrimType){
	    return new TypePrimSignature(sType.toString());
	}
	if (sType instanceof ArrayType){
	    return new TypeArraySignature(convertSootType(((ArrayType)sType).getElementType()));
	}
	throw new RuntimeException("Soot type to Light type converter doesn't support : " + sType.toString());
    }
}
