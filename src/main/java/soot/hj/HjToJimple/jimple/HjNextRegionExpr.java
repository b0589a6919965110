/*
 * Holds only the next operation's id beside the inherited exit link. Its type name Next makes it
 * print as "Next" or, once linked, as "NextRegion Entry", and an exit built for it prints
 * "NextRegion Exit".
 */
package soot.hj.HjToJimple.jimple;

/**
 * Entry expression of a next region, carrying the id of its next operation. It uses no values.
 */
public class HjNextRegionExpr extends HjRegionEntry implements NextRegionExpr {
  private final String nextOperationId;

  public HjNextRegionExpr(String nextOperationId) {
    this.nextOperationId = nextOperationId;
  }

  public String getNextOperationId() {
    return nextOperationId;
  }

  @Override
  public Object clone() {
    // The clone keeps the operation id but not the exit link.
    return new HjNextRegionExpr(nextOperationId);
  }

  @Override
  public String entryType() {
    return "Next";
  }

}
