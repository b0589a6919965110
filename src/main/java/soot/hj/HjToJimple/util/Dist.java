package soot.hj.HjToJimple.util;

/**
 * The distribution of an ateach loop.
 */
public interface Dist {
}
