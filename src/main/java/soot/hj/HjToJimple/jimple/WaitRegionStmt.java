package soot.hj.HjToJimple.jimple;

/**
 * Marker type for statements holding a wait region.
 */
public interface WaitRegionStmt extends RegionStmt {
}
