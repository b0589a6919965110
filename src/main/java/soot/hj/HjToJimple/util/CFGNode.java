package soot.hj.HjToJimple.util;

/**
 * A node of the control-flow graph of a region structure tree.
 */
public interface CFGNode {
}
