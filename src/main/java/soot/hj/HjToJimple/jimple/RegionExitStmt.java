package soot.hj.HjToJimple.jimple;

/**
 * Interface that all Exit Region statements implement
 */
public interface RegionExitStmt extends RegionStmt {
    
}
