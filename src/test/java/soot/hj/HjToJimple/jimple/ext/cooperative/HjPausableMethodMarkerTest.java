/*
 * Runs HjPausableMethodMarker as a whole-program transform over a handcrafted hierarchy and checks
 * which methods end up declaring kilim.Pausable. The mark must spread from Lib.pause to callee and
 * then to caller, even though caller is built first. The abstract interface method, the
 * library-class override and the method of a class carrying the generated flag field must all stay
 * unmarked. When a non-library override of a library method reaches a pausable call, compilation
 * must abort with a message naming both methods.
 */
package soot.hj.HjToJimple.jimple.ext.cooperative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import soot.BooleanType;
import soot.CompilationDeathException;
import soot.Modifier;
import soot.PackManager;
import soot.Scene;
import soot.SootClass;
import soot.SootField;
import soot.SootMethod;
import soot.SootMethodRef;
import soot.Transform;
import soot.VoidType;
import soot.hj.SootTestSupport;
import soot.hj.HjToJimple.jimple.HjRegionStmt;
import soot.hj.HjToJimple.jimple.HjSignalRegionExpr;
import soot.jimple.Jimple;
import soot.jimple.JimpleBody;

public class HjPausableMethodMarkerTest {

	/** A public void method of c without parameters, with a signal region, calling the static callee if any. */
	private static SootMethod method(SootClass c, String name, int modifiers, SootMethodRef callee) {
		// PUBLIC is always OR'd in, so callers pass only STATIC, ABSTRACT or 0.
		SootMethod m = new SootMethod(name, Collections.emptyList(), VoidType.v(), Modifier.PUBLIC | modifiers);
		c.addMethod(m);
		// Abstract methods such as act get no body, but the loop at the end still expects them to
		// stay unmarked.
		if (!m.isAbstract()) {
			JimpleBody body = Jimple.v().newBody(m);
			m.setActiveBody(body);
			// Identity statements must lead the body; for a static method without parameters this
			// adds none, while instance methods get their this-identity.
			body.insertIdentityStmts();
			body.getUnits().add(new HjRegionStmt(new HjSignalRegionExpr()));
			if (callee != null) {
				body.getUnits().add(Jimple.v().newInvokeStmt(Jimple.v().newStaticInvokeExpr(callee)));
			}
			body.getUnits().add(Jimple.v().newReturnVoidStmt());
		}
		return m;
	}

	/**
	 * Library Lib { static pause() throws Pausable; run(); }, interface I { act(); }, A { static
	 * caller() { callee(); } static callee() { Lib.pause(); } }, B extends Lib { run() { A.caller(); }
	 * }, generated Gen { static g() { Lib.pause(); } }, through wjtp.hjpausable.
	 */
	@Test
	public void pausableCallsSpreadToCallersButNotToLibraryOverrides() {
		SootTestSupport.reset("kilim.Pausable");
		SootClass pausable = Scene.v().getSootClass("kilim.Pausable");
		SootClass lib = SootTestSupport.newClass("Lib");
		// Marking Lib as a library class is what makes B.run an override of a library method.
		lib.setLibraryClass();
		SootMethod pause = method(lib, "pause", Modifier.STATIC, null);
		// Only pause declares Pausable directly; every other mark has to be inferred from calls.
		pause.addException(pausable);
		method(lib, "run", 0, null);
		SootClass i = SootTestSupport.newClass("I");
		i.setModifiers(Modifier.PUBLIC | Modifier.INTERFACE | Modifier.ABSTRACT);
		SootMethod act = method(i, "act", Modifier.ABSTRACT, null);
		SootClass a = SootTestSupport.newClass("A");
		// the caller is scanned first, while its callee is not marked yet
		SootMethod caller = method(a, "caller", Modifier.STATIC,
				Scene.v().makeMethodRef(a, "callee", Collections.emptyList(), VoidType.v(), true));
		SootMethod callee = method(a, "callee", Modifier.STATIC, pause.makeRef());
		SootClass b = SootTestSupport.newClass("B");
		b.setSuperclass(lib);
		SootMethod run = method(b, "run", 0, caller.makeRef());
		SootClass gen = SootTestSupport.newClass("Gen");
		// This static boolean field marks Gen; g calls pause like callee does, yet it is expected
		// to stay unmarked.
		gen.addField(new SootField("HJ_GENERATED_FLAG__", BooleanType.v(), Modifier.STATIC));
		SootMethod g = method(gen, "g", Modifier.STATIC, pause.makeRef());

		// Registered under wjtp, the marker runs when that pack is applied.
		PackManager.v().getPack("wjtp").add(new Transform("wjtp.hjpausable", HjPausableMethodMarker.v()));
		try {
			// apply must throw; reaching fail() means B.run was not rejected.
			PackManager.v().getPack("wjtp").apply();
			fail();
		} catch (CompilationDeathException e) {
			// B.run overrides the library method Lib.run and calls caller, which became pausable
			// by way of callee, so the message names B.run and caller.
			assertEquals("<B: void run()> invokes pausable method: <A: void caller()>", e.getMessage());
		}
		// The marks made before the abort remain: only caller and callee carry Pausable, while
		// act, run and g do not.
		for (SootMethod m : Arrays.asList(caller, callee, act, run, g)) {
			assertEquals(m.toString(), m == caller || m == callee, m.getExceptions().contains(pausable));
		}
	}
}
