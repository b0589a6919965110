/*
 * Abstract base for HJ node extensions: init binds the extension to one node, and subclasses lower
 * that node in rewrite.
 */
package polyglot.ext.hj.extension;

import polyglot.ast.Node;
import polyglot.ast.NodeFactory;
import polyglot.ext.hj.types.HjTypeSystem;
import polyglot.frontend.ExtensionInfo;

/**
 * Base of the HJ extensions: the node an extension belongs to and the rewrite that lowers it.
 */
public abstract class HjExt_c {
	protected Node node;

	/**
	 * Attaches this extension to its node.
	 */
	public void init(Node node) {
		this.node = node;
	}

	public Node node() {
		return node;
	}

	/**
	 * Works on the node set by init; before init is called that field is null.
	 */
	public abstract Node rewrite(HjTypeSystem ts, NodeFactory nf, ExtensionInfo info);
}
