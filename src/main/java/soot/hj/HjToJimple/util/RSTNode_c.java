/*
 * Builds one node of a region tree whose nodes are labelled by a statement, a method, or both.
 * Constructors that take a parent append the new node to that parent's sub-nodes. A RegionStmt
 * label is pointed back at its node through setRSTNode. The is...Node tests classify a statement
 * label by the class of its region expression. The collect methods walk the method body from the
 * entry RegionStmt to the statement returned by getConnect, gathering Locals. The no-argument
 * constructor leaves subNodes null, so the sub-node methods then need setSubNodes first.
 */
package soot.hj.HjToJimple.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import soot.Body;
import soot.Local;
import soot.SootMethod;
import soot.Value;
import soot.ValueBox;
import soot.hj.HjToJimple.jimple.AsyncRegionExpr;
import soot.hj.HjToJimple.jimple.AtEachRegionExpr;
import soot.hj.HjToJimple.jimple.FinishRegionExpr;
import soot.hj.HjToJimple.jimple.ForEachRegionExpr;
import soot.hj.HjToJimple.jimple.ForLoopRegionExpr;
import soot.hj.HjToJimple.jimple.HjOperator;
import soot.hj.HjToJimple.jimple.IsolatedRegionExpr;
import soot.hj.HjToJimple.jimple.LoopRegionExpr;
import soot.hj.HjToJimple.jimple.NextRegionExpr;
import soot.hj.HjToJimple.jimple.RegionEntry;
import soot.hj.HjToJimple.jimple.RegionStmt;
import soot.hj.HjToJimple.jimple.SignalRegionExpr;
import soot.hj.HjToJimple.jimple.WaitRegionExpr;
import soot.jimple.AssignStmt;
import soot.jimple.Stmt;

public class RSTNode_c implements RSTNode {

	List<RSTNode> subNodes;
	RSTNode parent;
	Stmt labelStmt;
	SootMethod labelMethod;
	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	CFGNode rcfgNode;
	
	
	public RSTNode_c(){
		super();
	}
	
	/**
	 * Creates a root node with no parent. The RegionStmt back link lets the statement find this
	 * node.
	 */
	public RSTNode_c(Stmt labelStmt) {
		super();
		this.labelStmt = labelStmt;
		this.subNodes = new ArrayList<RSTNode>();
		if(labelStmt instanceof RegionStmt){
			((RegionStmt)labelStmt).setRSTNode(this);
		}
	}

	public RSTNode_c(SootMethod labelMethod) {
		super();
		this.labelMethod = labelMethod;
		this.subNodes = new ArrayList<RSTNode>();
	}

	/**
	 * The parent must be non-null, because the constructor appends this node as the parent's last
	 * child before returning.
	 */
	public RSTNode_c(Stmt labelStmt, RSTNode parent) {
		super();
		this.labelStmt = labelStmt;
		this.parent = parent;
		this.subNodes = new ArrayList<RSTNode>();
		if (labelStmt instanceof RegionStmt) {
			((RegionStmt) labelStmt).setRSTNode(this);
		}
		// add this node to parent's subNodes. 
		parent.addSubNode(this);
	}

	public RSTNode_c(SootMethod labelMethod, RSTNode parent) {
		this.labelMethod = labelMethod;
		this.parent = parent;
		this.subNodes = new ArrayList<RSTNode>();
		parent.addSubNode(this);
	}

	public RSTNode_c(Stmt labelStmt, SootMethod labelMethod, RSTNode parent) {
		super();
		this.labelStmt = labelStmt;
		this.labelMethod = labelMethod;
		this.parent = parent;
		this.subNodes = new ArrayList<RSTNode>();
		if (labelStmt instanceof RegionStmt) {
			((RegionStmt) labelStmt).setRSTNode(this);
		}
		parent.addSubNode(this);
	}

	@Override
	public boolean isMethodNode() {
		return labelMethod != null;
	}

	@Override
	public boolean isForEachNode() {
		return labelStmt instanceof RegionStmt
				&& ((RegionStmt) labelStmt).getRegionExpr() instanceof ForEachRegionExpr;
	}

	@Override
	public boolean isForLoopNode() {
		// Both ForLoopRegionExpr and LoopRegionExpr count as for-loop nodes here.
		return labelStmt instanceof RegionStmt
				&& (((RegionStmt) labelStmt).getRegionExpr() instanceof ForLoopRegionExpr || ((RegionStmt) labelStmt)
						.getRegionExpr() instanceof LoopRegionExpr);
	}
	
	@Override
	public boolean isLabeledForLoopNode() {
		// A ForLoopRegionExpr always counts as labeled. A LoopRegionExpr counts only when its
		// isLabeled() returns true.
		return labelStmt instanceof RegionStmt
				&& (((RegionStmt) labelStmt).getRegionExpr() instanceof ForLoopRegionExpr 
				|| (((RegionStmt) labelStmt).getRegionExpr() instanceof LoopRegionExpr && 
						((LoopRegionExpr)((RegionStmt) labelStmt).getRegionExpr()).isLabeled()));
	}
	
	@Override
	public boolean isAtEachNode() {
		return labelStmt instanceof RegionStmt
				&& ((RegionStmt) labelStmt).getRegionExpr() instanceof AtEachRegionExpr;
	}
	
	@Override
	public boolean isIsolatedNode() {
		return labelStmt instanceof RegionStmt
				&& ((RegionStmt) labelStmt).getRegionExpr() instanceof IsolatedRegionExpr;
	}

	@Override
	public boolean isFinishNode() {
		return labelStmt instanceof RegionStmt
				&& ((RegionStmt) labelStmt).getRegionExpr() instanceof FinishRegionExpr;
	}

	@Override
	public boolean isAsyncNode() {
		return labelStmt instanceof RegionStmt
				&& ((RegionStmt) labelStmt).getRegionExpr() instanceof AsyncRegionExpr;
	}

	public boolean isNextNode() {
		// Next, signal and wait region expressions all classify as next nodes.
		return labelStmt instanceof RegionStmt
				&& (((RegionStmt) labelStmt).getRegionExpr() instanceof NextRegionExpr || ((RegionStmt) labelStmt)
						.getRegionExpr() instanceof SignalRegionExpr || ((RegionStmt) labelStmt)
						.getRegionExpr() instanceof WaitRegionExpr);
	}
	
	public boolean isHjOperator() {
		// Matches an assignment whose right operand is an HjOperator; a RegionStmt label never
		// matches.
		return labelStmt instanceof AssignStmt && ((AssignStmt)labelStmt).getRightOp() instanceof HjOperator;
	}
	
	
	@Override
	public boolean isRegionNode() {
		// A node carrying both a statement and a method is a method node. Any node without a
		// method label, including an unlabelled one, is a region node.
		return !isMethodNode();
	}

	public RegionStmt getRegionStmt(){
		// The cast is unchecked, so a plain Stmt label throws ClassCastException.
		return (RegionStmt) labelStmt;
	}
	@Override
	public LoopDomain getLoopDomains() {
		// A statement label must be a RegionStmt whose expression is a RegionEntry, or the casts
		// throw. The three loop kinds return their domains; other region kinds and method-only
		// nodes return null.
		if (labelStmt != null) {
			RegionEntry regionEntry = (RegionEntry) ((RegionStmt) labelStmt)
					.getRegionExpr();
			if (regionEntry instanceof ForEachRegionExpr) {
				return ((ForEachRegionExpr) regionEntry).getDomains();
			} else if (regionEntry instanceof ForLoopRegionExpr) {
				return ((ForLoopRegionExpr) regionEntry).getDomains();
			} else if (regionEntry instanceof LoopRegionExpr) {
				return ((LoopRegionExpr) regionEntry).getDomains();
			}else {
				return null;
			}
		}else {
			return null;
		}
	}

	@Override
	public Set<Local> collectDefs(Body methodBody) {
		// Walks the units from the entry statement itself up to, but not including, the exit,
		// adding every Local found in a def box. For example, "entry; x = 1; y = x; exit" gives
		// {x, y}. Without an exit the set is empty, and a node with no statement gives null.
		if (labelStmt != null) {
			RegionStmt regionEntryStmt = (RegionStmt) labelStmt;
			RegionStmt regionExitStmt = (RegionStmt) regionEntryStmt
					.getConnect();
			HashSet<Local> defsSet = new HashSet<Local>();
			if (regionExitStmt != null) {
				Iterator stmtIter = methodBody.getUnits().iterator(
						regionEntryStmt);
				while (stmtIter.hasNext()) {
					Stmt stmt = (Stmt) stmtIter.next();
					if (stmt == regionExitStmt) {
						return defsSet;
					} else {
						Iterator defsIter = stmt.getDefBoxes().iterator();
						while (defsIter.hasNext()) {
							Value value = ((ValueBox) defsIter.next())
									.getValue();
							if (value instanceof Local) {
								if (!defsSet.contains((Local) value)) {
									defsSet.add((Local) value);
								}
							}
						}
					}
				}
				// Reached only when the exit never appears after the entry; in that case every
				// statement to the end of the body has been scanned.
				return defsSet;
			} else {
				return defsSet;
			}
		} else {
			return null;
		}
	}

	@Override
	public Set<Local> collectUses(Body methodBody) {
		// Same walk as collectDefs but over use boxes. For example, "entry; y = x + z; exit" gives
		// {x, z}, plus any Locals used by the entry itself.
		if (labelStmt != null) {
			RegionStmt regionEntryStmt = (RegionStmt) labelStmt;
			RegionStmt regionExitStmt = (RegionStmt) regionEntryStmt
					.getConnect();
			HashSet<Local> usesSet = new HashSet<Local>();
			if (regionExitStmt != null) {
				Iterator stmtIter = methodBody.getUnits().iterator(
						regionEntryStmt);
				while (stmtIter.hasNext()) {
					Stmt stmt = (Stmt) stmtIter.next();
					if (stmt == regionExitStmt) {
						return usesSet;
					} else {
						Iterator usesIter = stmt.getUseBoxes().iterator();
						while (usesIter.hasNext()) {
							Value value = ((ValueBox) usesIter.next())
									.getValue();
							if (value instanceof Local) {
								if (!usesSet.contains((Local) value)) {
									usesSet.add((Local) value);
								}
							}
						}
					}
				}
				return usesSet;
			} else {
				return usesSet;
			}
		} else {
			return null;
		}
	}

	@Override
	public Set<Local> collectEarlyUses(Body methodBody) {
		if (labelStmt != null) {
			Stmt startStmt = labelStmt;
			Stmt endStmt = ((RegionStmt) labelStmt).getConnect();
			// Unlike the other collect methods, a missing exit gives null rather than an empty
			// set.
			if (endStmt == null) {
				return null;
			}
			HashSet<Local> usesSet = new HashSet<Local>();
			HashSet<Local> defsSet = new HashSet<Local>();
			// This iterator covers the entry and the exit inclusive, so uses inside the exit
			// statement count too.
			Iterator stmtIter = methodBody.getUnits().iterator(startStmt,
					endStmt);
			while (stmtIter.hasNext()) {
				Stmt stmt = (Stmt) stmtIter.next();
				// collect all used Locals which are not defined previously.
				Iterator usesBoxIter = stmt.getUseBoxes().iterator();
				// Each statement's uses are checked before its own defs are recorded. So "x = x +
				// 1" still reports x when x was not defined earlier, and "a = 1; b = a + c" gives
				// {c}.
				while (usesBoxIter.hasNext()) {
					Value value = ((ValueBox) usesBoxIter.next()).getValue();
					if (value instanceof Local) {
						Local local = (Local) value;
						if (!defsSet.contains(local)
								&& !usesSet.contains(local)) {
							usesSet.add(local);
						}
					}
				}
				// collect all defined Locals
				Iterator defsBoxIter = stmt.getDefBoxes().iterator();
				while (defsBoxIter.hasNext()) {
					Value value = ((ValueBox) defsBoxIter.next()).getValue();
					if (value instanceof Local) {
						Local local = (Local) value;
						if (!defsSet.contains(local)) {
							defsSet.add(local);
						}
					}
				}
			}
			return usesSet;
		} else {
			return null;
		}
	}

	@Override
	public boolean hasSubNode(RSTNode region) {
		// Returns false for any argument without looking at subNodes.
		return false;
	}

	@Override
	public void addSubNode(RSTNode region) {
		subNodes.add(region);
	}

	@Override
	public void addSubNodes(List<RSTNode> regions) {
		subNodes.addAll(regions);
	}

	@Override
	public void clearSubNodes() {
		subNodes.clear();
	}

	@Override
	public List<RSTNode> getSubNodes() {
		// Returns the live list, so changes made by the caller change this node's children.
		return subNodes;
	}

	@Override
	public void setSubNodes(List<RSTNode> subNodes) {
		// Replaces the list without setting the parent of the new children.
		this.subNodes = subNodes;
	}

	@Override
	public Stmt getNodeStmt() {
		return labelStmt;
	}

	@Override
	public SootMethod getNodeMethod() {
		return labelMethod;
	}

	@Override
	public void setNodeValue(Stmt nodeValue) {
		// Unlike the constructors, this does not call setRSTNode on the new statement.
		this.labelStmt = nodeValue;
	}

	@Override
	public void setNodeValue(SootMethod nodeValue) {
		this.labelMethod = nodeValue;
	}

	@Override
	public RSTNode getParent() {
		return parent;
	}

	@Override
	public void setParent(RSTNode parent) {
		this.parent = parent;
	}

	@Override
	public CFGNode getRCFG() {
		return rcfgNode;
	}

	@Override
	public void setRCFG(CFGNode rootNode) {
		this.rcfgNode = rootNode;
	}

	@Override
	public String toString(){
		// The statement label takes precedence over the method label, and an unlabelled node
		// prints as an empty string.
		if(labelStmt != null){
			return labelStmt.toString();
		}else if(labelMethod != null){
			return labelMethod.toString();
		}else{
			return "";
		}
	}
}
