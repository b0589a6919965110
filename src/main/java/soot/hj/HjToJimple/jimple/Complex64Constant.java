package soot.hj.HjToJimple.jimple;

import soot.Type;
import soot.Value;

/**
 * The constructor is private; v builds a fresh instance on every call, so equal constants are not
 * shared.
 */
public class Complex64Constant extends ComplexConstant{

	private Complex64Constant(Value val_real, Value val_imag) {
		super(val_real, val_imag);
	}
	
	public static Complex64Constant v(Value val_real, Value val_imag){
		return new Complex64Constant(val_real, val_imag);
	}

	public Type getType() {
		return Complex64Type.v();
	}
	
	@Override
	public Object clone(){
		return new Complex64Constant(getReal(), getImag());
	}

}
