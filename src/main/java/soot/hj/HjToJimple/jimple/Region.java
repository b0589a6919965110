package soot.hj.HjToJimple.jimple;

import java.util.List;

import soot.jimple.InvokeExpr;

/**
 * Interface that all Region types extends
 */
public interface Region extends InvokeExpr {
    /**
     * Regions extend InvokeExpr so they can occupy statement slots that hold an invoke expression.
     */
    public List getUseBoxes();
    public List getDefBoxes();
    public String toString();
}
