/*
 * Builds a static method statement by statement and checks both the runtime calls it makes and
 * what it returns when loaded. The method fetches the current activity, reads and checks that
 * activity's phaser registrations, creates a registration from the phaser and mode parameters, and
 * converts the incoming phaser list. PhaserBuilder and HjStmtFactory supply some statements and
 * plain Jimple supplies the rest. All of them use locals declared on the one body, so the types
 * the builder reports must match the declared local types.
 */
package soot.hj.HjToJimple.jimple;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import hj.lang.phaser;
import hj.lang.phaserMode;
import soot.Local;
import soot.Modifier;
import soot.RefType;
import soot.SootClass;
import soot.Unit;
import soot.hj.SootTestSupport;
import soot.hj.HjToJimple.jimple.factory.HjStmtFactory;
import soot.jimple.Jimple;
import soot.jimple.JimpleBody;

public class PhaserBuilderTest {

	/**
	 * static List p(List phasers, phaser ph, phaserMode mode) { a = currentActivity(); own =
	 * a.getPhaserRegModeList(); a.checkPhaserUse(own); rm = new PhaserRegModeImpl(ph, mode); rms =
	 * PhaserRegModeImpl.pm2rm(phasers); return rms; }
	 */
	@Test
	public void builtStatementsCallThePhaserRuntime() throws Exception {
		// Resets the scene with the two runtime classes that the locals below are typed with and
		// that the built calls refer to.
		SootTestSupport.reset("hj.runtime.wsh.blocking.BlockingActivity", "hj.runtime.wsh.phaser.PhaserRegModeImpl");
		PhaserBuilder builder = new PhaserBuilder();
		RefType list = RefType.v("java.util.List");
		SootClass c = SootTestSupport.newClass("P");
		// The parameter order (list, phaser, mode) matters, because getParameterLocal(0), (1) and
		// (2) below index into it.
		JimpleBody body = SootTestSupport.newMethod(c, "p",
				Arrays.asList(list, builder.getPhaserLang().getType(), builder.getPhaserModeType()), list,
				Modifier.PUBLIC | Modifier.STATIC);
		Local a = SootTestSupport.local(body, "a", RefType.v("hj.runtime.wsh.blocking.BlockingActivity"));
		Local own = SootTestSupport.local(body, "own", list);
		Local rm = SootTestSupport.local(body, "rm", builder.getPhaserRegModeImplType());
		Local rms = SootTestSupport.local(body, "rms", list);
		Jimple j = Jimple.v();
		// Jimple splits object creation in two: a bare new expression assigned to rm, then a
		// special invoke of the constructor with the phaser and mode parameters.
		List<Unit> built = Arrays.<Unit>asList(HjStmtFactory.getCurrentActivity_HjWshActivity(a),
				builder.getPhaserRegModeList(own, a), builder.checkPhaserUsage(a, own),
				j.newAssignStmt(rm, j.newNewExpr(builder.getPhaserRegModeImplType())),
				j.newInvokeStmt(j.newSpecialInvokeExpr(rm, builder.phaserRegModeImplInit().makeRef(),
						body.getParameterLocal(1), body.getParameterLocal(2))),
				builder.pm2rm(rms, body.getParameterLocal(0)), j.newReturnStmt(rms));
		body.getUnits().addAll(built);
		// Seven statements yield five calls, since the new-expression assignment and the return
		// add no entry; checkPhaserUse is reported on Activity, not BlockingActivity.
		assertEquals(Arrays.asList("BlockingActivity.currentActivity", "BlockingActivity.getPhaserRegModeList",
				"Activity.checkPhaserUse", "PhaserRegModeImpl.<init>", "PhaserRegModeImpl.pm2rm"),
				SootTestSupport.calls(built));

		phaser ph = new phaser(phaserMode.SIG);
		// The result is rms, converted from a list holding only ph, so its size is 1; own and rm
		// never reach the return value.
		assertEquals(1, ((List<?>) SootTestSupport.load(c).loadClass("P").getMethod("p", List.class, phaser.class,
				phaserMode.class).invoke(null, Collections.singletonList(ph), ph, phaserMode.SIG)).size());
	}
}
