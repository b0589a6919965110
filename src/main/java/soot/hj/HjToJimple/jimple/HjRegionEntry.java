/*
 * Adds the exit link that every region entry shares; toString reads it, so an entry prints
 * differently before and after setExit is called.
 */
package soot.hj.HjToJimple.jimple;

/**
 * Base of the region entry expressions; holds the exit of the region once it is linked.
 */
public abstract class HjRegionEntry extends HjRegion implements RegionEntry {
	protected RegionExit regionExit;

	public void setExit(RegionExit exitExpr) {
		regionExit = exitExpr;
	}

	public RegionExit getExit() {
		return regionExit;
	}

	/**
	 * For example "WaitRegion Entry" once an exit is linked, otherwise "Wait".
	 */
	@Override
	public String toString() {
		return regionExit != null ? entryType() + "Region Entry" : entryType();
	}
}
