package soot.hj.HjToJimple.util;

/**
 * An HJ object (place, point, region) as the back end refers to it.
 */
public interface HjObject {
}
