/*
 * Value box whose canContainValue always returns true, so no value is refused for its kind.
 */
package soot.hj.HjToJimple.util;

import soot.AbstractValueBox;
import soot.Value;

/**
 * A box that can hold any value.
 */
public class HjValueBox extends AbstractValueBox {

	public HjValueBox(Value value) {
		setValue(value);
	}

	@Override
	public boolean canContainValue(Value value) {
		return true;
	}
}
