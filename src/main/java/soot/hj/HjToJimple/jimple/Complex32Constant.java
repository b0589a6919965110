/*
 * A complex constant typed as the Complex32Type singleton; instances come only from the static
 * factory v.
 */
package soot.hj.HjToJimple.jimple;

import soot.Type;
import soot.Value;

public class Complex32Constant extends ComplexConstant{

	private Complex32Constant(Value val_real, Value val_imag) {
		super(val_real, val_imag);
	}
	
	public static Complex32Constant v(Value val_real, Value val_imag){
		return new Complex32Constant(val_real, val_imag);
	}

	public Type getType() {
		return Complex32Type.v();
	}
	
	/**
	 * The copy holds the same real and imaginary Value objects.
	 */
	@Override
	public Object clone(){
		return new Complex32Constant(getReal(), getImag());
	}

}
