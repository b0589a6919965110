/*
 * The accessor expression of kind imag; clone builds a new one over the same left and right
 * values.
 */
package soot.hj.HjToJimple.jimple;

import soot.Value;

public class ComplexImagExpr extends ComplexAccessorExpr {

	public ComplexImagExpr(Value leftLocal, Value rightLocal) {
		super(leftLocal, rightLocal);
	}

	@Override
	public Object clone() {
		return new ComplexImagExpr(leftValBox.getValue(), rightValBox.getValue());
	}

	@Override
	public String getKind() {
		return "imag";
	}
	
	

}
