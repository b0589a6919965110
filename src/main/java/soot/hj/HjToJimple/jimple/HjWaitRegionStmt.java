/*
 * Statement form of a wait region, which hands its Region to HjRegionStmt.
 */
package soot.hj.HjToJimple.jimple;

public class HjWaitRegionStmt extends HjRegionStmt implements WaitRegionStmt {

  public HjWaitRegionStmt(Region region) {
    super(region);
  }

}
