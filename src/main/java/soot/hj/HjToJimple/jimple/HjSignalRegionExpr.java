/*
 * Region entry for signal regions: clone makes a fresh instance, and entryType names the kind
 * Signal.
 */
package soot.hj.HjToJimple.jimple;

/**
 * Entry expression of a signal region. It uses no values.
 */
public class HjSignalRegionExpr extends HjRegionEntry implements SignalRegionExpr {

  @Override
  public Object clone() {
    return new HjSignalRegionExpr();
  }

  @Override
  public String entryType() {
    return "Signal";
  }

}
