/*
 * Region entry for next, exposing an operation id string and Switch-based apply.
 */
package soot.hj.HjToJimple.jimple;

import soot.util.Switch;

public interface NextRegionExpr extends RegionEntry {
  public void apply(Switch sw);
  public String getNextOperationId();
}
