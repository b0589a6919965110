/*
 * The accessor expression of kind real; clone builds a new one over the same left and right
 * values.
 */
package soot.hj.HjToJimple.jimple;

import soot.Value;

public class ComplexRealExpr extends ComplexAccessorExpr {

	public ComplexRealExpr(Value leftLocal, Value rightLocal) {
		super(leftLocal, rightLocal);
	}

	@Override
	public Object clone() {
		return new ComplexRealExpr(leftValBox.getValue(), rightValBox.getValue());
	}

	@Override
	public String getKind() {
		return "real";
	}
	
	

}
