/*
 * Checks the layout and traps that TryCatchInserter produces when one range is guarded by two
 * catch blocks. Each catch block is a chain that starts with an identity statement binding the
 * caught exception. The inserter wraps the range in nops, adds a goto past the handlers and gives
 * each handler an entry nop and a trailing goto. It registers one trap per block, in the order the
 * blocks were passed, all sharing the same begin and end.
 */
package soot.hj.HjToJimple.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

import soot.IntType;
import soot.Local;
import soot.Modifier;
import soot.RefType;
import soot.Trap;
import soot.Unit;
import soot.VoidType;
import soot.hj.SootTestSupport;
import soot.hj.HjToJimple.util.TryCatchInserter.CatchBlock;
import soot.jimple.GotoStmt;
import soot.jimple.IntConstant;
import soot.jimple.Jimple;
import soot.jimple.JimpleBody;
import soot.jimple.NopStmt;
import soot.jimple.Stmt;
import soot.util.HashChain;

public class TryCatchInserterTest {

	private static CatchBlock catchBlock(JimpleBody body, String type) {
		// The name is "e" plus the local count at call time, so consecutive calls on one body get
		// distinct names.
		Local e = SootTestSupport.local(body, "e" + body.getLocalCount(), RefType.v(type));
		HashChain<Unit> chain = new HashChain<Unit>();
		// The handler must begin by binding the caught exception; that identity statement is later
		// found at index 6 and 9.
		chain.add(Jimple.v().newIdentityStmt(e, Jimple.v().newCaughtExceptionRef()));
		return new CatchBlock(RefType.v(type), chain);
	}

	@Test
	public void insertTryCatchGuardsTheRangeWithOneTrapPerCatchBlock() {
		SootTestSupport.reset("java.lang.RuntimeException");
		JimpleBody body = SootTestSupport.newMethod(SootTestSupport.newClass("T"), "m", Collections.emptyList(),
				VoidType.v(), Modifier.STATIC);
		Local x = SootTestSupport.local(body, "x", IntType.v());
		Stmt start = Jimple.v().newAssignStmt(x, IntConstant.v(1));
		Stmt end = Jimple.v().newAssignStmt(x, IntConstant.v(2));
		Stmt ret = Jimple.v().newReturnVoidStmt();
		body.getUnits().addAll(Arrays.asList(start, end, ret));
		CatchBlock runtime = catchBlock(body, "java.lang.RuntimeException");
		CatchBlock exception = catchBlock(body, "java.lang.Exception");

		new TryCatchInserter(start, end, body.getUnits(), body.getTraps(), Arrays.asList(runtime, exception))
				.insertTryCatch();

		// nop1 start end nop2 goto | nop3 catch goto | nop3' catch' goto | endNop return
		List<Unit> u = new ArrayList<Unit>(body.getUnits());
		// Thirteen units: nop, start, end, nop and goto make 5, two handlers of nop, catch and
		// goto make 6, and the join nop and return make 2.
		assertEquals(13, u.size());
		assertEquals(Arrays.asList(start, end, runtime.getChain().getFirst(), exception.getChain().getFirst(), ret),
				Arrays.asList(u.get(1), u.get(2), u.get(6), u.get(9), u.get(12)));
		// Indices 0 and 3 bound the range, 5 and 8 are the handler entries, and 11 is the join
		// before the return.
		for (int i : new int[] { 0, 3, 5, 8, 11 }) {
			assertTrue(u.get(i) instanceof NopStmt);
		}
		for (int i : new int[] { 4, 7, 10 }) {
			// All three gotos, after the range and after each handler, jump to the join nop, so
			// control reaches the return whether or not an exception was caught.
			assertSame(u.get(11), ((GotoStmt) u.get(i)).getTarget());
		}
		Iterator<Trap> traps = body.getTraps().iterator();
		// Each trap ends at the nop at index 3, an exclusive end, so it still covers start and
		// end; the handler unit is the nop before the identity statement.
		for (int handler : new int[] { 5, 8 }) {
			Trap trap = traps.next();
			assertEquals(Arrays.asList(u.get(0), u.get(3), u.get(handler)),
					Arrays.asList(trap.getBeginUnit(), trap.getEndUnit(), trap.getHandlerUnit()));
		}
		// The traps follow the list order, so RuntimeException is tried before the wider
		// Exception.
		assertEquals(Arrays.asList("java.lang.RuntimeException", "java.lang.Exception"),
				Arrays.asList(body.getTraps().getFirst().getException().getName(),
						body.getTraps().getLast().getException().getName()));
	}
}
