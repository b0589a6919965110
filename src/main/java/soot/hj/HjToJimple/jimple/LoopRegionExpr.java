/*
 * Loop region entry contract: collected locals, a loop domain, one entry statement, lists of exit
 * statements and back edges, a labeled flag and a branch flag.
 */
package soot.hj.HjToJimple.jimple;

import java.util.List;

import soot.Local;
import soot.hj.HjToJimple.util.LoopDomain;
import soot.jimple.Stmt;
import soot.util.Switch;

public interface LoopRegionExpr extends RegionEntry {

  public void apply(Switch sw);

  public boolean isLabeled();

  public void addLocal(Local local);

  public List<Local> getLocals();

  public void addLocals(List<Local> locals);

  public void setLocals(List<Local> locals);

  public void setDomains(LoopDomain domains);

  public LoopDomain getDomains();

  public Stmt getLoopEntry();

  public void setLoopEntry(Stmt loopEntry);

  public List<Stmt> getLoopExits();

  public void addLoopExit(Stmt stmt);

  public void setLoopExits(List<Stmt> exits);

  public List<Stmt> getBackEdges();

  public void addBackEdge(Stmt backEdge);

  public void setBackEdges(List<Stmt> backEdges);

  public boolean hasBranch();

  /**
   * Shares its name with the no-argument hasBranch, so only the boolean argument tells the two
   * calls apart.
   */
  public void hasBranch(boolean branch);

}
