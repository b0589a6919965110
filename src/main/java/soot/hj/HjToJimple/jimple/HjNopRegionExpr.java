/*
 * Describes a no-op region entry holding an optional title and an optional value. entryType and
 * toString render it as a label, with the title taking precedence over the value, and getUseBoxes
 * exposes the value and its nested uses.
 */
package soot.hj.HjToJimple.jimple;

import java.util.ArrayList;
import java.util.List;

import soot.RefType;
import soot.Type;
import soot.Value;
import soot.hj.HjToJimple.util.HjValueBox;

public class HjNopRegionExpr extends HjRegionEntry implements NopRegionExpr {
    private String nopTitle;
    private Value nopValue;

    public HjNopRegionExpr() {
    }

    public HjNopRegionExpr(Value nopValue) {
        this.nopValue = nopValue;
    }

    public HjNopRegionExpr(String nopTitle) {
        this.nopTitle = nopTitle;
    }

    public HjNopRegionExpr(String nopTitle, Value nopValue) {
        this.nopTitle = nopTitle;
        this.nopValue = nopValue;
    }

    public Value getNopValue() {
        return nopValue;
    }

    public void setNopValue(Value nopValue) {
        this.nopValue = nopValue;
    }

    @Override
    public Type getType() {
        return RefType.v();
    }

    @Override
    public Object clone() {
        // The constructor stores the same title and value references directly, so the clone shares
        // them.
        return new HjNopRegionExpr(nopTitle, nopValue);
    }

    /**
     * Returns an empty list when no value is set; otherwise the value's own box comes first, then
     * its nested use boxes.
     */
    public List getUseBoxes() {
        List useBoxesList = new ArrayList();
        if (nopValue != null) {
            useBoxesList.add(new HjValueBox(nopValue));
            useBoxesList.addAll(nopValue.getUseBoxes());
        }
        return useBoxesList;
    }

    @Override
    public String toString() {
        // The suffix is added only when the inherited regionExit is non-null, e.g. title "x" with
        // an exit gives "Nop x Region Entry".
        if (regionExit != null)
            return entryType() + "Region Entry";
        else
            return entryType();
    }

    public String entryType() {
        if (nopTitle != null) {
            return "Nop " + nopTitle + " ";
        } else {
            if (nopValue != null) {
                return "Nop " + nopValue;
            } else {
                return "Nop";
            }
        }
    }
}
