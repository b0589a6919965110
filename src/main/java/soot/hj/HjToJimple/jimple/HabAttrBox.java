// Stands in for the HJ compiler's work-stealing class builders: what they record for a continuation method.
package soot.hj.HjToJimple.jimple;

import soot.SootClass;
import soot.SootMethod;

/**
 * The fast clone and frame class of a continuation method, and whether the program is entered
 * through the method (main), so that it stays when the other continuation methods are removed.
 */
public class HabAttrBox {
  /**
   * Null until setFastClone is called; extractAsync and buildFrameClass read it, so it must be set
   * before either of them runs for the method.
   */
  private SootMethod fastClone;
  private SootClass frameClass;
  /**
   * createFCMethod sets it from method.isMain().
   */
  private boolean execMethod;

  public SootMethod getFastClone() {
    return fastClone;
  }

  public void setFastClone(SootMethod fastClone) {
    this.fastClone = fastClone;
  }

  public void setFrameClass(SootClass frameClass) {
    this.frameClass = frameClass;
  }

  public boolean isExecMethod() {
    return execMethod;
  }

  public void setExecMethod(boolean execMethod) {
    this.execMethod = execMethod;
  }
}
