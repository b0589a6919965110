/*
 * Region exit contract: a link back to its entry, one successor region, and any number of
 * predecessor exits returned as a raw collection.
 */
package soot.hj.HjToJimple.jimple;

import java.util.Collection;

/**
 * Interface that all Exit Regions implement
 */
public interface RegionExit extends Region {

    public void setEntry(RegionEntry entryExp);
    public RegionEntry getEntry();

    public void addSuccessor(Region successorReg);
    public Region getSuccessor();

    public void addPredecessor(RegionExit predecessorReg);
    public Collection getPredecessors();
}
