package soot.hj.HjToJimple.util;

import java.util.ArrayList;
import java.util.List;

import soot.Local;
import soot.PatchingChain;
import soot.Scene;
import soot.SootClass;
import soot.Trap;
import soot.Type;
import soot.Unit;
import soot.factory.LocalGenerator;
import soot.hj.HjToJimple.jimple.factory.HjClassFactory;
import soot.hj.HjToJimple.jimple.factory.HjStmtFactory;
import soot.jimple.CaughtExceptionRef;
import soot.jimple.Jimple;
import soot.jimple.Stmt;
import soot.jimple.VirtualInvokeExpr;
import soot.tagkit.ParamNamesTag;
import soot.util.Chain;
import soot.util.HashChain;

/**
 * Class to insert try-catch statements into a method body at a particular
 * location. You can currently only insert try-catches around a contiguous
 * block.
 * 
 */
public class TryCatchInserter {

	private Unit start;
	private Unit end;
	private PatchingChain<Unit> units;
	private Chain<Trap> bodyTraps;
	private List<CatchBlock> catchBlocks;
	/**
	 * Insertion cursor: each insertAfterLastStmt places after it and then advances it.
	 */
	private Unit lastStmt;

	public TryCatchInserter(Unit start, Unit end, PatchingChain<Unit> units, Chain<Trap> bodyTraps,
			List<CatchBlock> catchBlocks) {
		this.start = start;
		this.end = end;
		this.units = units;
		this.bodyTraps = bodyTraps;
		this.catchBlocks = catchBlocks;

		// Checked only when assertions are enabled.
		assert (catchBlocks.size() >= 1);
	}

	protected void insertAfterLastStmt(Unit stmt) {
		units.insertAfter(stmt, lastStmt);
		setLastStmt(stmt);
	}

	/**
	 * An empty chain leaves the cursor where it was.
	 */
	protected void insertAfterLastStmt(Chain<Unit> units) {
		this.units.insertAfter(units, lastStmt);
		if (!units.isEmpty()) {
			setLastStmt(units.getLast());
		}
	}

	protected void setLastStmt(Unit last) {
		lastStmt = last;
	}

	/**
	 * Resulting layout: tryBeginNop, start..end, tryEndNop, goto endNoop, then for each catch block
	 * its handlerNop, its units and a goto endNoop, and finally endNoop. Every trap spans
	 * tryBeginNop to tryEndNop and jumps to its own block's handlerNop.
	 */
	public void insertTryCatch() {
		Stmt tryBeginNop = Jimple.v().newNopStmt();
		// tryBeginNop marks the trap begin ahead of start.
		units.insertBefore(tryBeginNop, start);
		setLastStmt(end);

		// Trap ends are exclusive, so placing tryEndNop after end keeps end inside the protected
		// range.
		Stmt tryEndNop = Jimple.v().newNopStmt();
		insertAfterLastStmt(tryEndNop);

		// create the statement that we'll use to jump to at the end of the catch block
		// we don't insert yet. we do this at the end
		Stmt endNoop = Jimple.v().newNopStmt();

		// add a jump over the catch block if it did not have an exception
		Stmt tryEndGoto = Jimple.v().newGotoStmt(endNoop);
		insertAfterLastStmt(tryEndGoto);

		for (CatchBlock catchBlock : catchBlocks) {
			Stmt handlerNop = Jimple.v().newNopStmt();
			insertAfterLastStmt(handlerNop);

			insertCatchBlock(catchBlock, endNoop);

			// The exception class is looked up by the type's name.
			String catchType = catchBlock.getCatchType().toString();
			addToExceptionList(tryBeginNop, tryEndNop, handlerNop, Scene.v().getSootClass(catchType));
		}

		insertAfterLastStmt(endNoop);
	}

	protected void insertCatchBlock(CatchBlock catchBlock, Stmt endNoop) {

		insertAfterLastStmt(catchBlock.getChain());

		insertAfterLastStmt(Jimple.v().newGotoStmt(endNoop));

	}

	protected void addToExceptionList(Stmt from, Stmt to, Stmt with, SootClass exceptionClass) {
		bodyTraps.add(Jimple.v().newTrap(exceptionClass, from, to, with));
	}

	public static class CatchBlock {
		private Type catchType;
		private Chain<Unit> units;

		public CatchBlock(Type catchType, Chain<Unit> units) {
			this.catchType = catchType;
			this.units = units;
		}

		public Type getCatchType() {
			return catchType;
		}

		public Chain<Unit> getChain() {
			return units;
		}
	}
	
	/**
	 * Builds a handler that binds the caught exception. With a future, the exception is set on it
	 * as a WshFuture, and the future is registered as failed on the current activity. Without one,
	 * the exception is pushed on the current activity.
	 */
	public static CatchBlock setExceptionCatchBlock(LocalGenerator lg, Local future, Type exceptionType) {
		// node0 := @caughtexception;
		Chain<Unit> chain = new PatchingChain<Unit>(new HashChain<Unit>());
		Local exception = lg.generateLocal(exceptionType);
		CaughtExceptionRef exceptRef = Jimple.v().newCaughtExceptionRef();
		// A handler must start with the caught-exception identity statement, so this goes first in
		// the chain.
		Stmt stmt = Jimple.v().newIdentityStmt(exception, exceptRef);
		chain.add(stmt);
		ArrayList<String> names = new ArrayList<String>();
		names.add(exception.getName());
		stmt.addTag(new ParamNamesTag(names));
		if (future != null) {
			// node2 = (WshFuture) future;
			Type futureImplType = Scene.v().getSootClass("hj.runtime.wsh.WshFuture").getType();
			Local futureImpl = lg.generateLocal(futureImplType);
			chain.add(Jimple.v().newAssignStmt(futureImpl, Jimple.v().newCastExpr(future, futureImplType)));

			// node2.setException( node0 );
			VirtualInvokeExpr call = HjStmtFactory.callFutureSetException(futureImpl, exception);
			chain.add(Jimple.v().newInvokeStmt(call));

			// node4 = HjWshActivity.currentActivity();
			Type wshActivityType = HjClassFactory.hjWshActivity().getType();
			Local activityLocal = lg.generateLocal(wshActivityType);
			Stmt currentActivityStmt = HjStmtFactory.getCurrentActivity_HjWshActivity(activityLocal);
			chain.add(currentActivityStmt);

			// node4.registerFailedFuture( node2 );
			VirtualInvokeExpr callFail = HjStmtFactory.callRegisterFailedFuture(activityLocal, futureImpl);
			chain.add(Jimple.v().newInvokeStmt(callFail));
		}else{
			// node2.pushException( node0 );
			
			// node2 = HjWshActivity.currentActivity();
			Type wshActivityType = HjClassFactory.hjWshActivity().getType();
			Local activityLocal = lg.generateLocal(wshActivityType);
			Stmt currentActivityStmt = HjStmtFactory.getCurrentActivity_HjWshActivity(activityLocal);
			chain.add(currentActivityStmt);
			
			VirtualInvokeExpr call = HjStmtFactory.callPushException(activityLocal, exception);
			chain.add(Jimple.v().newInvokeStmt(call));
		}
		
		return new CatchBlock(exceptionType, chain);
	}
}
