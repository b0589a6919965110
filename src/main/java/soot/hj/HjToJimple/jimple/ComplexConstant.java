/*
 * Both parts are stored in HjValueBox objects and read back through getReal and getImag. Equality
 * and equivalence compare the parts by reference, and equivHashCode reuses hashCode so the two
 * stay consistent.
 */
package soot.hj.HjToJimple.jimple;

import soot.UnitPrinter;
import soot.Value;
import soot.hj.HjToJimple.util.HjValueBox;
import soot.jimple.Constant;
import soot.util.Switch;

/**
 * Complex literal whose real and imaginary parts are Values held in boxes.
 */
public abstract class ComplexConstant extends Constant {

	private HjValueBox realBox, imagBox;
	
	protected ComplexConstant(Value val_real, Value val_imag) {
		realBox = new HjValueBox(val_real);
		imagBox = new HjValueBox(val_imag);
	}
	
	public Value getReal(){
		return realBox.getValue();
	}
	
	public Value getImag(){
		return imagBox.getValue();
	}
	
	
	@Override
	public int hashCode(){
		// Java masks an int shift count to its low five bits, so the shift by 32 is a shift by 0
		// and the result is the product of both hashes; hashes 3 and 5 give 15.
		return realBox.getValue().hashCode() * (imagBox.getValue().hashCode() >>> 32);
	}
	
	@Override
	public boolean equals(Object c){
		if (c instanceof ComplexConstant){
			ComplexConstant cc = (ComplexConstant)c;
			// The == tests mean two constants are equal only when they hold the very same Value
			// objects, not merely equal ones.
			return cc.realBox.getValue() == realBox.getValue() &&
					cc.imagBox.getValue() == imagBox.getValue();
		}
		return false;
	}
	
	@Override
	public boolean equivTo(Object o) {
		if( !(o instanceof ComplexConstant) ) {
			return false;
		}
		
		return this.equals(o);
	}

	@Override
	public int equivHashCode() {
    	return this.hashCode();
	}
	
	@Override
	public String toString(){
		// Parts x and y print as (x, y), and the UnitPrinter form below emits that same text as
		// one literal.
		return "(" + realBox.getValue() + ", " + imagBox.getValue() + ")";
	}
	
	@Override
	public void toString(UnitPrinter up){
		up.literal(toString());
	}
	
	public void apply(Switch sw){
		
	}

}
