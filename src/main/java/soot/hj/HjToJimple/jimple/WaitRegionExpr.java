/*
 * Wait region entries, which dispatch to a Switch through apply.
 */
package soot.hj.HjToJimple.jimple;

import soot.util.Switch;

/**
 * Entry of a wait region.
 */
public interface WaitRegionExpr extends RegionEntry {
  public void apply(Switch sw);
}
