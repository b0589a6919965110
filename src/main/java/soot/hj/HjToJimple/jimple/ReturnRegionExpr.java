package soot.hj.HjToJimple.jimple;

import soot.util.Switch;

/**
 * Interface implemented by Return statements that must be added when the return statement contains a HJ statement
 */
public interface ReturnRegionExpr extends RegionEntry {
    
    /**
     * Dispatched through a Switch like the other region entries.
     */
    public void apply(Switch sw);
}
