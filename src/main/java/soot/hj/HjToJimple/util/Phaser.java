package soot.hj.HjToJimple.util;

/**
 * A phaser a region is registered on.
 */
public interface Phaser {
}
