package soot.hj.HjToJimple.jimple;

/**
 * Interface that region stmts with reference to their "parent/enclosing" region statement extends
 */
public interface Region1TStmt extends RegionStmt {
    /**
     * The label is the enclosing region statement.
     */
    public RegionStmt getLabel();
    public void setLabel(RegionStmt labelStmt);
}
