/*
 * Rebuilds a method's region tree in one pass over its units, keeping a stack of open regions
 * whose top is the innermost, and stores the finished tree for the method in RSTNodeMap.
 */
package soot.hj.HjToJimple.jimple;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;

import soot.Body;
import soot.Singletons;
import soot.Unit;
import soot.hj.HjSingletons;
import soot.hj.HjToJimple.jimple.utils.RSTNodeMap;
import soot.hj.HjToJimple.util.RSTNode;
import soot.hj.HjToJimple.util.RSTNode_c;
import soot.jimple.Stmt;

/**
 * Builds the region structure tree (RST) of a body from its region statements.
 */
public class HjRSTTranslator {
	public HjRSTTranslator(Singletons.Global g) {
	}

	public static HjRSTTranslator v() {
		return HjSingletons.v().soot_hj_HjToJimple_jimple_HjRSTTranslator();
	}

	/**
	 * The method is the root. Each region entry becomes a node under the innermost region whose
	 * entry came before it and whose connected exit has not been reached; an entry without a
	 * connected exit holds no nodes. The tree is recorded for RSTNodeMap.getRstNode.
	 */
	public void rebuildRST(Body body, String phaseName, Map opts) {
		RSTNode root = new RSTNode_c(body.getMethod());
		Deque<RSTNode> open = new ArrayDeque<RSTNode>();
		open.push(root);
		for (Unit unit : body.getUnits()) {
			// The root never closes, and a unit closes the top region only when it is that
			// region's connected exit; for A entry, B entry, B exit, A exit, B is popped first and
			// then A.
			if (open.peek() != root && unit == open.peek().getRegionStmt().getConnect()) {
				open.pop();
			} else if (unit instanceof RegionStmt && ((RegionStmt) unit).isRegionEntry()) {
				RSTNode node = new RSTNode_c((Stmt) unit, open.peek());
				// An entry with no connect is never pushed, so later entries can never nest under
				// it.
				if (((RegionStmt) unit).getConnect() != null) {
					open.push(node);
				}
			}
		}
		RSTNodeMap.setRstNode(body.getMethod(), root);
	}
}
