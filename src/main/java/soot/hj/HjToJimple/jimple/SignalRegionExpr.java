/*
 * Signal region entries, which dispatch to a Switch through apply.
 */
package soot.hj.HjToJimple.jimple;

import soot.util.Switch;

/**
 * Entry of a signal region.
 */
public interface SignalRegionExpr extends RegionEntry {
  public void apply(Switch sw);
}
