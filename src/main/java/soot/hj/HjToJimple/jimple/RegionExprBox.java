/*
 * Value box that holds only Region values. canContainValue rejects every other Value, and null
 * too, because instanceof is false for null.
 */
package soot.hj.HjToJimple.jimple;

import soot.AbstractValueBox;
import soot.Value;

public class RegionExprBox extends AbstractValueBox {

  public RegionExprBox(Value value) {
    setValue(value);
  }

  @Override
  public boolean canContainValue(Value value) {

    if (value instanceof Region) {
      return true;
    }
    return false;
  }

}
