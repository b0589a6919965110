/*
 * Maps type variables, matched by name through TypeVariableSignature equality, to the class
 * signatures they stand for. TypeVariableSignature.substitute looks variables up here, and addAll
 * layers one environment over another without changing either.
 */
package soot.hj.HjToJimple.jl5.generics;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class BindingEnv extends HashMap<TypeVariableSignature, TypeClassSignature>  {
	
    public static final BindingEnv EMPTY_ENV = new BindingEnv();

    /**
     * Pairs the two lists by index, so typeArguments must have at least as many entries as
     * typeVariables; a repeated variable keeps the last argument.
     */
    public BindingEnv(List<TypeVariableSignature> typeVariables, List<TypeClassSignature> typeArguments){
	super();
	int lg = typeVariables.size();
	for (int i = 0 ; i < lg ; i++){
	    put(typeVariables.get(i), typeArguments.get(i));
	}	
    }

    public BindingEnv() {
	this(new LinkedList<TypeVariableSignature>(), new LinkedList<TypeClassSignature>());
    }

    public void add(TypeVariableSignature tv, TypeClassSignature bound) {
	put(tv, bound);
    }

    /**
     * Returns a shallow copy with addon's entries laid on top, so addon wins wherever both bind
     * the same variable.
     */
    public BindingEnv addAll(BindingEnv addon){
	BindingEnv newEnv = (BindingEnv) clone();
	newEnv.putAll(addon);
	return  newEnv;
    }

}
