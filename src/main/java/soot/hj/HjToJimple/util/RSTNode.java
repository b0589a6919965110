/*
 * Declares a tree node labelled by a statement, a method, or both. The node can be classified by
 * the kind of region its statement holds, can collect the Locals defined or used inside that
 * region, and links to its parent, its ordered sub-nodes and a CFGNode.
 */
package soot.hj.HjToJimple.util;

import java.util.List;
import java.util.Set;

import soot.Body;
import soot.Local;
import soot.SootMethod;
import soot.hj.HjToJimple.jimple.RegionStmt;
import soot.jimple.Stmt;

public interface RSTNode {
	public boolean isMethodNode();

	public boolean isRegionNode();

	public boolean isForEachNode();

	public boolean isForLoopNode();

	public boolean isFinishNode();

	public boolean isAsyncNode();

	public boolean isLabeledForLoopNode();

	public boolean isAtEachNode();
	
	public boolean isIsolatedNode();
	
	public boolean isNextNode();
	
	public boolean isHjOperator();
	

	public LoopDomain getLoopDomains();

	public Set<Local> collectDefs(Body methodBody);

	public Set<Local> collectUses(Body methodBody);

	/**
	 * Unlike collectUses, this reports only Locals that are read before any definition of them
	 * inside the region.
	 */
	public Set<Local> collectEarlyUses(Body methodBody);

	public boolean hasSubNode(RSTNode region);

	public void addSubNode(RSTNode region);

	public void addSubNodes(List<RSTNode> regions);

	public void clearSubNodes();

	public List<RSTNode> getSubNodes();

	public void setSubNodes(List<RSTNode> subNodes);
	
	public Stmt getNodeStmt();
	
	public RegionStmt getRegionStmt();
	
	public SootMethod getNodeMethod();

	public void setNodeValue(Stmt nodeValue);

	public void setNodeValue(SootMethod nodeValue);

	public RSTNode getParent();

	public void setParent(RSTNode parent);

	public CFGNode getRCFG();

	public void setRCFG(CFGNode rootNode);
	
	public String toString();
}
