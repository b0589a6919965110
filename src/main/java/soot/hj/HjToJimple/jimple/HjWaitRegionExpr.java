/*
 * Wait region entry: it has no used values, and it prints "Wait", or "WaitRegion Entry" once an
 * exit is linked.
 */
package soot.hj.HjToJimple.jimple;

import java.util.ArrayList;
import java.util.List;

import soot.RefType;
import soot.Type;

public class HjWaitRegionExpr extends HjRegionEntry implements WaitRegionExpr {

  @Override
  public Type getType() {
    return RefType.v();
  }

  @Override
  public Object clone() {
    // The copy does not carry regionExit, so it prints plain "Wait" until an exit is set on it.
    return new HjWaitRegionExpr();
  }

  /* (non-Javadoc)
   * @see soot.hj.HjToJimple.jimple.HjRegionEntry#getUseBoxes()
   */
  @SuppressWarnings({ "rawtypes", "unchecked" })
  @Override
  public List getUseBoxes() {
    // A fresh empty list is returned on every call, so callers may change it freely.
    return new ArrayList();
  }

  /* (non-Javadoc)
   * @see soot.hj.HjToJimple.jimple.HjRegionEntry#toString()
   */
  @Override
  public String toString() {
    if (regionExit != null) {
      return entryType() + "Region Entry";
    } else {
      return entryType();
    }
  }

  @Override
  public String entryType() {
    return "Wait";
  }

}
