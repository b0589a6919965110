package soot.toolkits.graph;

/**
 * An extension of unit graphs that a Soot factory may supply.
 */
public interface UnitGraphExt {
}
