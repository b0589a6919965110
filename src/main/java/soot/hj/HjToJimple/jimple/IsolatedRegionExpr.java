/*
 * Region entry for isolated sections, holding a raw list of objects and a Switch-based apply.
 */
package soot.hj.HjToJimple.jimple;

import java.util.List;

import soot.util.Switch;

public interface IsolatedRegionExpr extends RegionEntry {

  public List getObjects();

  public void setObjects(List obj);

  public void apply(Switch sw);

}
