/*
 * Wraps a place as the single Local kept by the HjObject_c base, and getPlaceValue and
 * setPlaceLocal read and write that one slot.
 */
package soot.hj.HjToJimple.util;

import soot.Local;
import soot.Value;

/**
 * @internal invariant: value is a Local object
 */
public class Place_c extends HjObject_c implements Place {
	public Place_c() {
		super();
	}

	public Place_c(Local placeLocal) {
		super(placeLocal);
	}

	public Value getPlaceValue() {
		return this.getLocalValue();
	}

	public void setPlaceLocal(Local placeLocal) {
		this.setLocalValue(placeLocal);
	}

	public HjObject clone() {
		// The clone is handed the same Local object. A place with no Local clones to an empty
		// place.
		if (this.getLocalValue() != null) {
			return new Place_c((Local) this.getLocalValue());
		}
		return new Place_c();
	}

	public String toString() {
		return "Place: " + this.getPlaceValue();
	}
}
