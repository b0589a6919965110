/*
 * Lowers a hand-built method holding signal, next, a single-next region and wait through the
 * jtp.hjnext transform. It then checks the calls emitted, the trap around the single region, the
 * value the loaded method returns, and which activity class supplies the current activity under
 * the cooperative runtime. TargetedHjRuntime holds the runtime as static state, so the After
 * method sets it back to null for later tests.
 */
package soot.hj.HjToJimple.jimple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;

import soot.IntType;
import soot.Local;
import soot.Modifier;
import soot.PackManager;
import soot.Transform;
import soot.Trap;
import soot.Unit;
import soot.hj.SootTestSupport;
import soot.jimple.IntConstant;
import soot.jimple.Jimple;
import soot.jimple.JimpleBody;

public class HjNextTranslatorTest {

	@After
	public void blockingRuntime() {
		TargetedHjRuntime.setRuntime(null);
	}

	/** static int run() { x = 0; signal; next; next "n1" { x = x + 1; } wait; return x; } through jtp.hjnext. */
	private static JimpleBody lowerRun(String className) {
		// Both activity classes are named on reset, so that the current-activity call of either
		// runtime can be made.
		SootTestSupport.reset("hj.runtime.wsh.blocking.BlockingActivity",
				"hj.runtime.wsh.cooperative.SuspendableActivity");
		JimpleBody body = SootTestSupport.newMethod(SootTestSupport.newClass(className), "run",
				Collections.emptyList(), IntType.v(), Modifier.PUBLIC | Modifier.STATIC);
		Local x = SootTestSupport.local(body, "x", IntType.v());
		// The single region's entry is tied to its exit by setConnect, and the exit holds the
		// entry expression.
		HjRegionStmt single = new HjRegionStmt(new HjNextRegionExpr("n1"));
		HjRegionStmt singleExit = new HjRegionStmt(new HjRegionExit((RegionEntry) single.getRegionExpr()));
		single.setConnect(singleExit);
		Jimple j = Jimple.v();
		body.getUnits().addAll(Arrays.<Unit>asList(j.newAssignStmt(x, IntConstant.v(0)),
				new HjRegionStmt(new HjSignalRegionExpr()), new HjRegionStmt(new HjNextRegionExpr("n0")), single,
				j.newAssignStmt(x, j.newAddExpr(x, IntConstant.v(1))), singleExit,
				new HjRegionStmt(new HjWaitRegionExpr()), j.newReturnStmt(x)));
		PackManager.v().getPack("jtp").add(new Transform("jtp.hjnext", HjNextTranslator.v()));
		PackManager.v().getPack("jtp").apply(body);
		// No region statement may remain after lowering.
		assertTrue(body.getUnits().stream().noneMatch(u -> u instanceof RegionStmt));
		return body;
	}

	@Test
	public void regionsBecomeCallsOnTheCurrentActivity() throws Exception {
		JimpleBody body = lowerRun("N");
		String current = "BlockingActivity.currentActivity";
		// Each region first fetches the current activity. The single region becomes doNext1 before
		// the statement and doNext2 after it, with the Error built in its handler lying between
		// them in the unit chain.
		assertEquals(Arrays.asList(current, "Activity.doSignal", current, "Activity.doNext", current,
				"Activity.doNext1", "Error.<init>", current, "Activity.doNext2", current, "Activity.doWait"),
				SootTestSupport.calls(body.getUnits()));
		// the single statement, up to the goto over the handler, is guarded by a Throwable trap
		Trap trap = body.getTraps().getFirst();
		// The trap covers exactly one statement: it begins at the increment, and its end is the
		// unit right after it.
		assertEquals("java.lang.Throwable", trap.getException().getName());
		assertEquals("x = x + 1", trap.getBeginUnit().toString());
		assertEquals(trap.getEndUnit(), body.getUnits().getSuccOf(trap.getBeginUnit()));
		assertTrue(body.getUnits().getSuccOf(trap.getHandlerUnit()).toString().contains("java.lang.Error"));
		// the only activity runs the single statement once
		assertEquals(1, SootTestSupport.load(body.getMethod().getDeclaringClass()).loadClass("N")
				.getMethod("run").invoke(null));

		// Under runtime s, the current activity comes from SuspendableActivity instead.
		TargetedHjRuntime.setRuntime("s");
		assertEquals("SuspendableActivity.currentActivity",
				SootTestSupport.calls(lowerRun("S").getUnits()).get(0));
	}
}
