/*
 * Records a region exit's links: its entry, one successor region and any number of predecessor
 * exits. The entry's type names the exit when it is printed.
 */
package soot.hj.HjToJimple.jimple;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Exit of a region, pointing back at its entry. The entry's setExit links the other way.
 */
public class HjRegionExit extends HjRegion implements RegionExit {
	private RegionEntry entry;
	/**
	 * addSuccessor overwrites it, so only the last successor set is kept.
	 */
	private Region successor;
	/**
	 * Kept in the order added, duplicates included; getPredecessors returns this list itself.
	 */
	private final List<RegionExit> predecessors = new ArrayList<RegionExit>();

	public HjRegionExit(RegionEntry entry) {
		this.entry = entry;
	}

	public void setEntry(RegionEntry entryExp) {
		entry = entryExp;
	}

	public RegionEntry getEntry() {
		return entry;
	}

	public void addSuccessor(Region successorReg) {
		successor = successorReg;
	}

	public Region getSuccessor() {
		return successor;
	}

	public void addPredecessor(RegionExit predecessorReg) {
		predecessors.add(predecessorReg);
	}

	public Collection getPredecessors() {
		return predecessors;
	}

	/**
	 * The clone points at the same entry and has no successor or predecessors.
	 */
	@Override
	public Object clone() {
		return new HjRegionExit(entry);
	}

	@Override
	public String toString() {
		return entry.entryType() + "Region Exit";
	}
}
