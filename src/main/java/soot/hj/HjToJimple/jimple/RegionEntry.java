package soot.hj.HjToJimple.jimple;

/**
 * Interface that all Entry Regions implement
 */
public interface RegionEntry extends Region {
    
    /**
     * An entry and its exit reference each other through setExit and setEntry.
     */
    public void setExit(RegionExit exitExpr);
    public RegionExit getExit();

    public String entryType();
}
