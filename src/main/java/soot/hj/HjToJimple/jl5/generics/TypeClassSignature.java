/*
 * Class type with an optional list of type argument signatures, named with dots as in
 * java.util.List. Its signature reference swaps dots for slashes and nests each argument's
 * reference. Substitution rewrites only the arguments and keeps the class name.
 */
package soot.hj.HjToJimple.jl5.generics;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class TypeClassSignature extends TypeSignature {

    /**
     * Shared instance returned by Object() and used by TypeVariableSignature as its default bound.
     */
    static final TypeSignature OBJECT = new TypeClassSignature("java.lang.Object");   	
    private List<TypeSignature> typeArguments;

    public TypeClassSignature(String name, List<TypeSignature> typeArguments){
    	super(name);
    	// A null argument list is stored as an empty one, so later code can iterate without null
    	// checks.
    	this.typeArguments = (typeArguments == null ) ? Collections.emptyList() : typeArguments;
    }

    public TypeClassSignature(String name){
    	this(name, Collections.emptyList());
    }

  
    /**
     * Each argument is written with its own javaToString and followed by a comma.
     */
    public String javaToString() {
    	String res = name();
    	if (typeArguments != null && !typeArguments.isEmpty()){
    		res += "<";
    		for(TypeSignature tv : typeArguments) {
    			res += tv.javaToString() + ",";
    		}
    		res += ">";
    	}
    	return res;
    }
    
    public List<TypeSignature> getTypeArguments() {
        return this.typeArguments;
    }

    public TypeSignature substitute(BindingEnv env) {
	// Without arguments the same instance is returned, since substitution has nothing in it to
	// change.
	if (typeArguments.isEmpty()){
	    return this;
	}
	List<TypeSignature> newTas = new LinkedList<TypeSignature>();
	for (TypeSignature ta : typeArguments ){
	    newTas.add(ta.substitute(env));
	}
	return new TypeClassSignature(name(), newTas);
    }

    public static TypeSignature Object(){
    	return OBJECT;
    }

    public boolean hasGenericRef() {
	List<TypeSignature> tas = getTypeArguments();
	return tas != null && ! tas.isEmpty();
    }

    /**
     * java.util.List<String> gives Ljava/util/List<Ljava/lang/String;>; with the arguments placed
     * back to back and no separator between them.
     */
    public String toStringBytecodeNameRef(){
	StringBuffer res = new StringBuffer();
	res.append("L");
	res.append(name().replace(".", "/"));

	List<TypeSignature> tas = getTypeArguments();
	if (tas != null && !tas.isEmpty()) {
	    res.append("<");
	    for (TypeSignature tvs : tas){
		res.append(tvs.toStringBytecodeNameRef());
	    }
	    res.append(">");
	}
	
	res.append(";");
	return res.toString();
    }
    
    public String toStringBytecodeNameDef() {
	assert false : "Class toStringBytecodeNameDef";
	return "";
    }


}
