package soot.hj.HjToJimple.util;

/**
 * The iteration domain of a loop region.
 */
public interface LoopDomain {
}
