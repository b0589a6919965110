/*
 * The statement form of this region, adding nothing to RegionStmt.
 */
package soot.hj.HjToJimple.jimple;

public interface ForLoopRegionStmt extends RegionStmt{
}
