/*
 * A singleton type reached through HjSingletons, equal only to itself and printed as complex64.
 */
package soot.hj.HjToJimple.jimple;

import soot.RefType;
import soot.Singletons;
import soot.hj.HjSingletons;

public class Complex64Type extends ComplexType{

	public Complex64Type(Singletons.Global g){}
	
	  public static Complex64Type v() { return HjSingletons.v().soot_hj_HjToJimple_jimple_Complex64Type(); }
	  
	  @Override
	  public boolean equals(Object t) {
	    return this == t;
	  }

	  /**
	   * This fixed hash differs from Complex32Type's, so the two types spread apart in hashed
	   * collections while agreeing with identity equality.
	   */
	  @Override
	  public int hashCode() { return 1268609603; }

	  @Override
	  public String toString() { return "complex64"; }
	  
	  /**
	   * Boxing is unsupported, so any caller asking for a boxed type gets an exception.
	   */
	  @Override
	  public RefType boxedType(){
		  throw new RuntimeException("boxedType not implemented for Complex32Type");
	  }
}
