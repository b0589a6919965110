/*
 * Primitive or void type kept by its Java name. It never contains type variables, so substitution
 * returns the same instance.
 */
package soot.hj.HjToJimple.jl5.generics;

public class TypePrimSignature extends TypeSignature {
    public TypePrimSignature(String name) {
	super(name);
    }

    
    public String javaToString() {
    	return name();
    }
    

    public TypeSignature substitute(BindingEnv env) {
	return this;
    }

    public boolean hasGenericRef() {
	return false;
    }

    /**
     * Maps the Java name to its one-letter descriptor, e.g. long to J and boolean to Z. An unknown
     * name trips the assertion; with assertions off, it yields a placeholder string instead of
     * failing.
     */
    public String toStringBytecodeNameRef() {
	if (name().equals("byte")) {return "B";}
	if (name().equals("char")){return "C";}
	if (name().equals("double")){return "D";}
	if (name().equals("float")){return "F";}
	if (name().equals("int")){return "I";}
	if (name().equals("long")){return "J";}
	if (name().equals("short")){return "S";}
	if (name().equals("boolean")){return "Z";}
	if (name().equals("void")){return "V";}
	assert false;
	return "UNDEFINED_PRIMITIVE_TYPE";
    }

    public String toStringBytecodeNameDef() {
	assert false : "Primitive toStringBytecodeNameRef";
	return "";
    }
}
