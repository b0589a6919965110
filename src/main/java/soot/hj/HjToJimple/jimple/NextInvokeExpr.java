/*
 * Invoke expression for next operations, restating getType and adding Switch-based apply.
 */
package soot.hj.HjToJimple.jimple;

import soot.Type;
import soot.jimple.InvokeExpr;
import soot.util.Switch;

public interface NextInvokeExpr extends InvokeExpr {
  public Type getType();

  public void apply(Switch sw);
}
