/*
 * Marker statement type for next regions; it adds nothing to RegionStmt.
 */
package soot.hj.HjToJimple.jimple;

public interface NextRegionStmt extends RegionStmt {
}
