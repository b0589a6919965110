/*
 * A static map, shared process-wide, from a method to the root of its region structure tree.
 * Setting it again replaces the old root, and get returns null for a method never set.
 */
package soot.hj.HjToJimple.jimple.utils;

import java.util.HashMap;
import java.util.Map;

import soot.SootMethod;
import soot.hj.HjToJimple.util.RSTNode;

/**
 * The region structure tree HjRSTTranslator last built for each method.
 */
public class RSTNodeMap {
	private static final Map<SootMethod, RSTNode> rstNodes = new HashMap<SootMethod, RSTNode>();

	public static RSTNode getRstNode(SootMethod method) {
		return rstNodes.get(method);
	}

	public static void setRstNode(SootMethod method, RSTNode root) {
		rstNodes.put(method, root);
	}
}
