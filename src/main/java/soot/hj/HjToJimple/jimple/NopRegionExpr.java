/*
 * Region entry holding one replaceable Value, with Switch-based apply.
 */
package soot.hj.HjToJimple.jimple;

import soot.Value;
import soot.util.Switch;

public interface NopRegionExpr extends RegionEntry {

  public Value getNopValue();

  public void setNopValue(Value val);

  public void apply(Switch sw);

}
