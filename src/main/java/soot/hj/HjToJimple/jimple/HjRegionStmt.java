/*
 * Wraps a region expression in an invoke statement so it can sit in the unit chain, and links each
 * entry to its exit statement through connect, which the region tree and the outlining follow. The
 * kind queries look through an exit to its entry. Each statement also carries an RST node and a
 * scratch value for the passes.
 */
package soot.hj.HjToJimple.jimple;

import soot.ValueBox;
import soot.hj.HjToJimple.util.RSTNode;
import soot.jimple.Stmt;
import soot.jimple.internal.JInvokeStmt;

/**
 * A region statement: an invoke statement whose expression box is a RegionExprBox. It calls no
 * method. The kind of a region is the kind of its entry, so an exit statement answers the same
 * isXRegion queries as the entry it closes, but for isFinishRegion, which holds for a finish entry
 * alone.
 */
public class HjRegionStmt extends JInvokeStmt implements RegionStmt {
	/**
	 * For an entry, the statement of its exit; HjRSTTranslator closes a region on reaching it, and
	 * the outlining moves the statements between the two.
	 */
	private RegionStmt connect;
	private RSTNode rstNode;
	private int scratch;

	public HjRegionStmt(Region region) {
		super(new RegionExprBox(region));
	}

	/** A region has no method, so Soot and the passes take the statement for no call. */
	@Override
	public boolean containsInvokeExpr() {
		return false;
	}

	public void setRegionExpr(Region regExp) {
		getInvokeExprBox().setValue(regExp);
	}

	public Region getRegionExpr() {
		return (Region) getInvokeExprBox().getValue();
	}

	public void setConnect(RegionStmt connectStmt) {
		connect = connectStmt;
	}

	public Stmt getConnect() {
		return connect;
	}

	public ValueBox getRegionExprBox() {
		return getInvokeExprBox();
	}

	public RSTNode getRSTNode() {
		return rstNode;
	}

	public void setRSTNode(RSTNode rstNode) {
		this.rstNode = rstNode;
	}

	public boolean isRegionEntry() {
		return getRegionExpr() instanceof RegionEntry;
	}

	public boolean isRegionExit() {
		return getRegionExpr() instanceof RegionExit;
	}

	private RegionEntry entry() {
		Region region = getRegionExpr();
		// An exit answers with the entry it points back to; an entry answers with itself.
		return region instanceof RegionExit ? ((RegionExit) region).getEntry() : (RegionEntry) region;
	}

	public boolean isAsyncRegion() {
		return entry() instanceof AsyncRegionExpr;
	}

	public boolean isFinishRegion() {
		return getRegionExpr() instanceof FinishRegionExpr;
	}

	public boolean isForEachRegion() {
		return entry() instanceof ForEachRegionExpr;
	}

	public boolean isForLoopRegion() {
		// Both a for-loop entry and a loop entry count as a for-loop region.
		return entry() instanceof ForLoopRegionExpr || entry() instanceof LoopRegionExpr;
	}

	public boolean isNextRegion() {
		return entry() instanceof NextRegionExpr;
	}

	public int getScratch() {
		return scratch;
	}

	public void setScratch(int val) {
		scratch = val;
	}

	public String entryType() {
		return entry().entryType();
	}
}
