/*
 * Builds a method with nested regions, rebuilds its region structure tree with HjRSTTranslator,
 * and checks the tree's shape, the locals each region defines and uses, and a few helpers around
 * it. setUp makes a fresh body for each test. In it, a Nop region outer, connected to a Nop exit
 * carrying d, holds an assignment, a next, and a wait region connected to its own exit; a signal
 * region follows. rebuildRST stores the method's root node in RSTNodeMap and links each region
 * statement to its node.
 */
package soot.hj.HjToJimple.jimple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import soot.Body;
import soot.IntType;
import soot.Local;
import soot.Modifier;
import soot.Unit;
import soot.ValueBox;
import soot.VoidType;
import soot.hj.SootTestSupport;
import soot.hj.HjToJimple.jimple.utils.RSTNodeMap;
import soot.hj.HjToJimple.util.Point_c;
import soot.hj.HjToJimple.util.RSTNode;
import soot.hj.HjToJimple.util.RSTNode_c;
import soot.jimple.IntConstant;
import soot.jimple.Jimple;
import soot.jimple.JimpleBody;

public class HjRSTTranslatorTest {
	private JimpleBody body;
	/**
	 * a is set before the outer region, b and c are set inside it, and d appears only in the Nop
	 * that closes it.
	 */
	private Local a, b, c, d;
	/**
	 * outer and wait each get a connected exit; next and after have none.
	 */
	private HjRegionStmt outer, next, wait, waitExit, outerEnd, after;

	/**
	 * a = 1; outer { b = a + 1; next; wait { c = c + b; } } (closed by a Nop using d); after
	 */
	@Before
	public void setUp() {
		SootTestSupport.reset();
		body = SootTestSupport.newMethod(SootTestSupport.newClass("R"), "m", Collections.emptyList(),
				VoidType.v(), Modifier.STATIC);
		a = SootTestSupport.local(body, "a", IntType.v());
		b = SootTestSupport.local(body, "b", IntType.v());
		c = SootTestSupport.local(body, "c", IntType.v());
		d = SootTestSupport.local(body, "d", IntType.v());
		outer = new HjRegionStmt(new HjNopRegionExpr("outer"));
		next = new HjRegionStmt(new HjNextRegionExpr("n1"));
		HjWaitRegionExpr waitExpr = new HjWaitRegionExpr();
		wait = new HjRegionStmt(waitExpr);
		waitExit = new HjRegionStmt(new HjRegionExit(waitExpr));
		// The closing Nop takes d as its value, so d is used by that statement.
		outerEnd = new HjRegionStmt(new HjNopRegionExpr(d));
		after = new HjRegionStmt(new HjSignalRegionExpr());
		outer.setConnect(outerEnd);
		wait.setConnect(waitExit);
		Jimple j = Jimple.v();
		body.getUnits().addAll(Arrays.<Unit>asList(j.newAssignStmt(a, IntConstant.v(1)), outer,
				j.newAssignStmt(b, j.newAddExpr(a, IntConstant.v(1))), next, wait,
				j.newAssignStmt(c, j.newAddExpr(c, b)), waitExit, outerEnd, after, j.newReturnVoidStmt()));
		HjRSTTranslator.v().rebuildRST(body, null, null);
	}

	private static List<Unit> stmts(RSTNode node) {
		return node.getSubNodes().stream().map(RSTNode::getNodeStmt).collect(Collectors.toList());
	}

	@Test
	public void nestsRegionsByEntryAndConnectedExit() {
		RSTNode root = RSTNodeMap.getRstNode(body.getMethod());
		assertSame(body.getMethod(), root.getNodeMethod());
		// Only region entries become nodes: outer and after under the root, next and wait under
		// outer. Exits and plain assignments do not.
		assertEquals(Arrays.asList(outer, after), stmts(root));
		RSTNode outerNode = outer.getRSTNode();
		assertSame(root, outerNode.getParent());
		assertEquals(Arrays.asList(next, wait), stmts(outerNode));
		// next has no exit and wait holds only an assignment, so both are leaves.
		assertTrue(next.getRSTNode().getSubNodes().isEmpty() && wait.getRSTNode().getSubNodes().isEmpty());
	}

	@Test
	public void regionSetsRunFromEntryToConnectedExit() {
		RSTNode outerNode = outer.getRSTNode();
		// Defs are collected from the entry to the connected exit: b and c, but not a, which is
		// set before outer.
		assertEquals(new HashSet<>(Arrays.asList(b, c)), outerNode.collectDefs(body));
		// the exit statement counts only for the early uses: d is not among the uses
		assertEquals(new HashSet<>(Arrays.asList(a, b, c)), outerNode.collectUses(body));
		// The exit statement counts for early uses, so d joins a and c. b, which is defined in the
		// region before it is read, is not among them.
		assertEquals(new HashSet<>(Arrays.asList(a, c, d)), outerNode.collectEarlyUses(body));
		// without a connected exit: no defs, no early uses; the method node has neither
		assertTrue(next.getRSTNode().collectDefs(body).isEmpty());
		// Without an exit, collectDefs gives an empty set but collectEarlyUses gives null, so
		// callers must check for null.
		assertNull(next.getRSTNode().collectEarlyUses(body));
		// The method's root node has no statement and gives null defs.
		assertNull(RSTNodeMap.getRstNode(body.getMethod()).collectDefs(body));
	}

	/** A node made with its statement, method and parent is linked to both, as the other nodes are. */
	@Test
	public void aNodeWithStatementMethodAndParentIsLinkedToBoth() {
		RSTNode root = RSTNodeMap.getRstNode(body.getMethod());
		// The constructor registers the new node on the statement itself, replacing the node
		// rebuildRST gave after.
		RSTNode node = new RSTNode_c(after, body.getMethod(), root);
		assertSame(root, node.getParent());
		assertSame(node, after.getRSTNode());
	}

	@Test
	public void aPointHeldInALocalUsesTheLocal() {
		// A Point_c made on a local exposes that local as its single use box.
		List<?> uses = new Point_c(a).getUseBoxes();
		assertEquals(1, uses.size());
		assertSame(a, ((ValueBox) uses.get(0)).getValue());
	}

	@Test
	public void aClonedBodyKeepsTheTitleAndValueOfItsNops() {
		// Cloning must keep each Nop's printed form: the title outer with a trailing space, and
		// the value d.
		List<String> copy = ((Body) body.clone()).getUnits().stream().map(Object::toString).collect(Collectors.toList());
		assertTrue(copy.toString(), copy.contains("Nop outer ") && copy.contains("Nop d"));
	}
}
