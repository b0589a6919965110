/*
 * Implements Region by storing the region's value in the HjObject_c base; it can be given either a
 * Local or a general Value.
 */
package soot.hj.HjToJimple.util;

import soot.Local;
import soot.Value;

public class Region_c extends HjObject_c implements Region {
	public Region_c() {
		super();
	}

	public Region_c(Local regionLocal) {
		super(regionLocal);
	}

	/**
	 * A non-Local value given here makes the cast in getRegionLocal and clone throw
	 * ClassCastException.
	 */
	public Region_c(Value regionValue) {
		super(regionValue);
	}

	public Local getRegionLocal() {
		return (Local) this.getLocalValue();
	}

	public void setRegionLocal(Local regionLocal) {
		this.setLocalValue(regionLocal);
	}

	public HjObject clone() {
		// The clone is handed the same Local object. A region with no value clones to an empty
		// region.
		if (this.getLocalValue() != null) {
			return new Region_c((Local) this.getLocalValue());
		}
		return new Region_c();
	}

	public String toString() {
		return "Region: " + this.getRegionLocal();
	}

}
