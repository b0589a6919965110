/*
 * Runs GraphicsInstrumentor as the wjtp.hjdcg transform over a hand-built main, then checks the
 * inserted calls and the program's output when run. The body has a backward jump to its first
 * statement and two return paths. This lets the test check that jump targets stay on the original
 * statements and that an end call precedes every return. The class is then written, loaded and run
 * with System.out captured.
 */
package soot.hj.HjToJimple.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;

import org.junit.Test;

import soot.ArrayType;
import soot.Modifier;
import soot.PackManager;
import soot.RefType;
import soot.Transform;
import soot.Unit;
import soot.VoidType;
import soot.hj.SootTestSupport;
import soot.jimple.IfStmt;
import soot.jimple.Jimple;
import soot.jimple.JimpleBody;
import soot.jimple.NullConstant;
import soot.jimple.ReturnVoidStmt;

public class GraphicsInstrumentorTest {

	/** main(args) { l: if args == null goto r; args = null; if args == null goto l; return; r: return; } through wjtp.hjdcg. */
	@Test
	public void mainIsBracketedByInitAndEndAndTheProgramPrintsTheSummary() throws Exception {
		// The reset names the DCG class whose init and end calls are checked below.
		SootTestSupport.reset("hj.runtime.graphics.DCG");
		JimpleBody main = SootTestSupport.newMethod(SootTestSupport.newClass("G"), "main",
				Collections.singletonList(ArrayType.v(RefType.v("java.lang.String"), 1)), VoidType.v(),
				Modifier.PUBLIC | Modifier.STATIC);
		Unit other = Jimple.v().newReturnVoidStmt();
		Unit first = Jimple.v().newIfStmt(Jimple.v().newEqExpr(main.getParameterLocal(0), NullConstant.v()), other);
		IfStmt backJump = Jimple.v().newIfStmt(Jimple.v().newEqExpr(main.getParameterLocal(0), NullConstant.v()), first);
		main.getUnits().add(first);
		main.getUnits().add(Jimple.v().newAssignStmt(main.getParameterLocal(0), NullConstant.v()));
		main.getUnits().add(backJump);
		main.getUnits().add(Jimple.v().newReturnVoidStmt());
		main.getUnits().add(other);

		PackManager.v().getPack("wjtp").add(new Transform("wjtp.hjdcg", GraphicsInstrumentor.v()));
		PackManager.v().getPack("wjtp").apply();

		// init is placed right after the first unit, which binds args, and receives the class name
		// G.
		assertEquals("staticinvoke <hj.runtime.graphics.DCG: void init(java.lang.String)>(\"G\")",
				main.getUnits().getSuccOf(main.getUnits().getFirst()).toString());
		// The back jump still targets the original if, so it skips init, which stands before that
		// if.
		assertSame(first, backJump.getTarget());
		// Both returns, the fall-through one and the target r, must be preceded by an end call.
		for (Unit u : main.getUnits()) {
			if (u instanceof ReturnVoidStmt) {
				assertTrue(main.getUnits().getPredOf(u).toString().contains("DCG: void end()"));
			}
		}

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Captured because the summary line is printed by the instrumented code itself.
		System.setOut(new PrintStream(printed, true));
		try {
			SootTestSupport.load(main.getMethod().getDeclaringClass()).loadClass("G").getMethod("main", String[].class)
					.invoke(null, (Object) new String[0]);
		} finally {
			System.setOut(out);
		}
		// With an empty array, args starts non-null and is then set to null, so the back jump
		// returns to the first if, which now jumps to r. The run reports 1 step, no asyncs and no
		// finishes.
		assertEquals("DCG G: 1 steps, 0 asyncs, 0 finishes", printed.toString().trim());
	}
}
