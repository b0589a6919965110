/*
 * A RefType that can carry a base type. The global singleton from HjSingletons leaves the base
 * type null, while each v call builds a new instance that names a class and stores the given base
 * type, taking a SootClass's name when given one.
 */
package soot.hj.HjToJimple.jimple;

import soot.RefType;
import soot.Singletons;
import soot.SootClass;
import soot.Type;
import soot.hj.HjSingletons;

public class FutureType extends RefType {
	protected Type baseType;
	public FutureType(Singletons.Global g){
		super(g);
	}
	  public static FutureType v() { return HjSingletons.v().soot_hj_HjToJimple_jimple_FutureType(); }
	  
	  protected FutureType(String className, Type type) {
		super(className);
		baseType = type;
	}
	  
	public static FutureType v(String className, Type type){
		return new FutureType(className, type);
	}
	  
	public static FutureType v(SootClass c, Type type){
		return v(c.getName(), type);
	}
	
	public Type getFutureBaseType(){
		return baseType;
	}
}
