/*
 * Invoke-statement contract for region statements: the region expression and its box, a connected
 * partner statement, an RST node, kind predicates and an integer scratch slot.
 */
package soot.hj.HjToJimple.jimple;

import soot.ValueBox;
import soot.hj.HjToJimple.util.RSTNode;
import soot.jimple.InvokeStmt;
import soot.jimple.Stmt;

/**
 * Interface common for all RegionStmts
 */
public interface RegionStmt extends InvokeStmt {

  public void setRegionExpr(Region regExp);

  public Region getRegionExpr();

  public void setConnect(RegionStmt connectStmt);

  /**
   * setConnect takes a RegionStmt but this getter returns a plain Stmt, so callers that need
   * region methods must cast.
   */
  public Stmt getConnect();

  public ValueBox getRegionExprBox();

  public RSTNode getRSTNode();

  public void setRSTNode(RSTNode rstNode);

  public boolean isRegionEntry();

  public boolean isRegionExit();

  public boolean isAsyncRegion();

  public boolean isFinishRegion();

  public boolean isForEachRegion();

  public boolean isForLoopRegion();

  public boolean isNextRegion();

  public int getScratch();

  public void setScratch(int val);

  public String entryType();
}
