package soot.hj.HjToJimple.util;

/**
 * The array an ateach loop runs over.
 */
public interface HjArray {
}
