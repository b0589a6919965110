package soot.hj.HjToJimple.util;

/**
 * A place, as regions name it.
 */
public interface Place extends HjObject {
}
