package soot.jimple.toolkits.callgraph;

/**
 * An extension of the on-the-fly call graph builder that a Soot factory may supply.
 */
public interface OnFlyCallGraphBuilderExt {
}
