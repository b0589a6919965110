/*
 * Base for HJ objects whose local value lives in an HjValueBox.
 */
package soot.hj.HjToJimple.util;

import soot.Value;

/**
 * Holds the local value of an HJ object in its own box; the box stays null until a value is set.
 */
public abstract class HjObject_c implements HjObject {
	private HjValueBox localValueBox;

	public HjObject_c() {
	}

	public HjObject_c(Value localValue) {
		setLocalValue(localValue);
	}

	public Value getLocalValue() {
		// Returns null both when no value was ever set and when null was set.
		return localValueBox == null ? null : localValueBox.getValue();
	}

	public void setLocalValue(Value localValue) {
		// Each set makes a new box, so a box obtained earlier keeps the old value.
		localValueBox = new HjValueBox(localValue);
	}

	public HjValueBox getLocalValueBox() {
		return localValueBox;
	}
}
