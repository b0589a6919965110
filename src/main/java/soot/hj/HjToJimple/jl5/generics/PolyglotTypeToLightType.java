/*
 * Converts Polyglot JL5 types from the compiler front end into the lightweight TypeSignature tree
 * and packs them into class and method signature tags. Both convertSignature entry points send
 * each type through convertToTypeSig, which recurses into type arguments, array elements, wildcard
 * bounds and type variable bounds. convertTvListToTypeSig then overwrites each declared variable's
 * bounds from the attribute's separate bounds list. The static boundsInProgress set is shared by
 * all calls; it is empty again once each top-level conversion returns, because every entry is
 * removed in a finally block.
 */
package soot.hj.HjToJimple.jl5.generics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import polyglot.ext.hj.types.HjArrayViewType;
import polyglot.ext.jl5.types.AnySubType;
import polyglot.ext.jl5.types.AnySuperType;
import polyglot.ext.jl5.types.AnyType;
import polyglot.ext.jl5.types.ParameterizedType;
import polyglot.ext.jl5.types.TypeVariable;
import polyglot.ext.jl5.types.attributes.ClassSignatureAttribute;
import polyglot.ext.jl5.types.attributes.MethodSignatureAttribute;
import polyglot.types.ArrayType;
import polyglot.types.ClassType;
import polyglot.types.PrimitiveType;
import polyglot.types.Type;

import soot.RefType;
import soot.factory.SootFactory;
import soot.hj.HjToJimple.jimple.utils.ArrayViewUtils;
import soot.hj.tagkit.ClassSignatureTag;
import soot.hj.tagkit.MethodSignatureTag;

public class PolyglotTypeToLightType {

    /** The type variables whose bounds are being converted, by name, so a bound that names its own variable ends there. */
    private static final Set<String> boundsInProgress = new HashSet<String>();
   
    public static ClassSignatureTag convertSignature(ClassSignatureAttribute csa) {
    	TypeSignature superType = convertToTypeSig(csa.getSuperType()); 
    	List<TypeVariableSignature> tvs = convertTvListToTypeSig(csa.getTypeVariablesTypes(), csa.getBoundsTypes());
    	List<TypeSignature> interfacesTypes = convertListToTypeSig(csa.getInterfacesTypes());
    	
    	return new ClassSignatureTag(tvs, superType, interfacesTypes); 
    	
    }

	/**
	 * Type variables and bound lists are matched by position: the i-th bound list replaces the
	 * bounds of the i-th variable, so boundsTypes must not be longer than typeVariablesTypes. The
	 * cast holds because convertToTypeSig yields a TypeVariableSignature for each TypeVariable.
	 */
	private static List<TypeVariableSignature> convertTvListToTypeSig(List<Type> typeVariablesTypes,
			List<List<Type>> boundsTypes) {
		List<TypeVariableSignature> tvs = (List) convertListToTypeSig(typeVariablesTypes);
		int i = 0;
		for (List<Type> bounds : boundsTypes) {
			tvs.get(i).bounds(convertListToTypeSig(bounds));
			i++;
		}
		return tvs;
	}

    private static List<TypeSignature> convertListToTypeSig(List<Type> types) {

    	// An empty input yields the shared immutable empty list, so callers must not add to the
    	// result.
    	if (types.isEmpty()){
    		return Collections.emptyList();
    	}
		List<TypeSignature> sig = new ArrayList<TypeSignature>(types.size());

    	int i = 0;
    	for (Type pType : types) {
	    sig.add(i, convertToTypeSig(pType));
	    i++;
    	}
    	return sig;
    }


    private static TypeSignature convertToTypeSig(Type pType){
	// Tested before ClassType, so a type variable always takes this branch. A variable met again
	// while its own bounds are converting, e.g. T in T extends Comparable<T>, gets a bare
	// TypeVariableSignature with the default Object bound. That ends the recursion, and the result
	// is T bounded by Comparable<T>.
	if (pType instanceof TypeVariable) {
	    TypeVariable tv = (TypeVariable) pType;
	    String name = tv.name().toString();
	    if (!boundsInProgress.add(name)) {
		return new TypeVariableSignature(name);
	    }
	    try {
		return new TypeVariableSignature(name, convertListToTypeSig(tv.bounds()));
	    } finally {
		boundsInProgress.remove(name);
	    }
	}
	if (pType instanceof ClassType) {
	    ClassType ct = (ClassType) pType;

	    String name = ct.typeSystem().getTransformedClassName(ct.def()).toString();
	    // Turn "Outer.$Inner" into "Outer$Inner"
		if(name.contains("$"))
			name = name.replace(".$", "$");

	    // A class that is not a ParameterizedType gets no type arguments.
	    List<TypeSignature> taList = Collections.emptyList(); 
	    if (ct instanceof ParameterizedType){
	    	ParameterizedType pt = ((ParameterizedType) ct);
	    	taList = convertListToTypeSig(pt.typeArguments());
	    }
	    return new TypeClassSignature(name, taList);
	}
	if (pType instanceof PrimitiveType) {
	    return new TypePrimSignature(((PrimitiveType) pType).name().toString());
	}
	if (pType instanceof ArrayType) {
	    return new TypeArraySignature(convertToTypeSig(((ArrayType)pType).base()));
	}
	if (pType instanceof AnySubType) {
	    return new TypeAnySubSignature(convertToTypeSig(((AnySubType) pType).bound()));
	}
	if (pType instanceof AnySuperType) {
	    return new TypeAnySuperSignature(convertToTypeSig(((AnySuperType) pType).bound()));
	}
	if (pType instanceof AnyType) {
	    return new TypeAnySignature();
	}
	// An array view is described by the class that implements it. The view's base is mapped to a
	// Soot type, ArrayViewUtils picks the implementing reference type, and only its name is kept,
	// with no type arguments.
	if (pType instanceof HjArrayViewType) {
		RefType viewImplType = (RefType) ArrayViewUtils.getHjArrayViewType(SootFactory.v().getSootType().getSootType(((HjArrayViewType) pType).base()));
		return new TypeClassSignature(viewImplType.getClassName(), Collections.emptyList());
	}
	// Any type not matched above stops the conversion with an unchecked exception.
	throw new RuntimeException("Polyglot to Light type converter does not support : " + pType.toString());
    }
    
    /**
     * The type variables here take their bound lists from the attribute, which replace whatever
     * bounds convertToTypeSig derived from the variables themselves.
     */
    public static MethodSignatureTag convertSignature(MethodSignatureAttribute msa){

    	TypeSignature returnType = convertToTypeSig(msa.getReturnType());	
    	List<TypeSignature> formalTypes = convertListToTypeSig(msa.getFormalTypes());							  
    	List<TypeSignature> thrownTypes = convertListToTypeSig(msa.getThrownTypes());
    	List<TypeVariableSignature> tvs = convertTvListToTypeSig(msa.getTypeVariablesTypes(), msa.getBoundsTypes());
    	
    	return new MethodSignatureTag(tvs, formalTypes, returnType, thrownTypes);
    }

}
